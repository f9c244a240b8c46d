/*
 * Lets a fragment start another activity through its host activity, optionally finishing the host.
 * One variant passes a string under EXTRA_AD_URL, which MainActivity loads ahead of any other
 * start page. Every call needs the fragment attached, because getActivity supplies the context.
 */
package com.sohu.kuaizhan.wrapper.fragment;

import android.app.Fragment;
import android.content.Intent;

import com.sohu.kuaizhan.wrapper.Constants;

public class BaseFragment extends Fragment {
    public void goActivity(Class<?> cls) {
        Intent toActivity = new Intent(getActivity(), cls);
        getActivity().startActivity(toActivity);
    }

    public void goActivityAndFinish(Class<?> cls) {
        Intent toActivity = new Intent(getActivity(), cls);
        getActivity().startActivity(toActivity);
        getActivity().finish();
    }

    public void goActivityAndFinish(Class<?> cls, String data) {
        Intent toActivity = new Intent(getActivity(), cls);
        toActivity.putExtra(Constants.EXTRA_AD_URL, data);
        getActivity().startActivity(toActivity);
        getActivity().finish();
    }
}
