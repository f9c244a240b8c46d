/*
 * Guide screen fragment that reports to its host activity. onAttach requires the activity to
 * implement OnGuideListener and keeps a reference to it. onCreateView inflates the layout, wires
 * the enter button to onGuideEnd and calls onGuideStart at once. onDetach drops the reference.
 */
package com.sohu.kuaizhan.wrapper.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.kuaizhan.wrapper.R;

/**
 * 引导页
 */
public class GuideFragment extends BaseFragment {
    private OnGuideListener mListener;

    public static GuideFragment newInstance() {
        return new GuideFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnGuideListener) activity;
        } catch (ClassCastException e) {
            // Replaces the bare cast error with a message that names the offending activity.
            throw new ClassCastException(activity.toString()
                    + " must implement OnGuideListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_guide, container, false);
        root.findViewById(R.id.guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that arrives after onDetach finds the listener null and is ignored.
                if (mListener != null) {
                    mListener.onGuideEnd();
                }
            }
        });
        // Runs on every view creation, so a view that is created again reports the start again.
        mListener.onGuideStart();
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnGuideListener {
        void onGuideStart();

        void onGuideEnd();
    }
}
