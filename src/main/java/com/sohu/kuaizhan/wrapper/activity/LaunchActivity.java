/*
 * Runs the launch sequence: a splash-and-ad fragment fills the root container first, and its end
 * callback chooses between a guide fragment and the main screen. The guide is chosen on the first
 * launch or when the stored version code differs from the running one, and only while this
 * activity is resumed. Reaching the main screen always goes through a call that starts
 * MainActivity and finishes this activity, so the launch screen does not stay behind it.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.fragment.GuideFragment;
import com.sohu.kuaizhan.wrapper.fragment.SplashAndAdsFragment;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;

public class LaunchActivity extends BaseActivity implements SplashAndAdsFragment.OnSplashListener, GuideFragment.OnGuideListener {
    /**
     * Set in onResume and cleared in onPause, so shouldShowGuidePage can tell whether the launch
     * screen is actually in front of the user.
     */
    boolean mIsVisible;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        startLaunch();
    }

    @Override
    protected void onResume() {
        mIsVisible = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        mIsVisible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startLaunch() {
        doShowPage(new Page<SplashAndAdsFragment>(SplashAndAdsFragment.newInstance()));
    }

    @Override
    public void onSplashAndAdsStart() {
    }

    @Override
    public void onSplashAndAdsEnd() {
        if (shouldShowGuidePage()) {
            doShowPage(new Page<GuideFragment>(GuideFragment.newInstance()));
        } else {
            jumpToMain();
        }
    }

    @Override
    public void onGuideStart() {
    }

    @Override
    public void onGuideEnd() {
        jumpToMain();
    }

    private void jumpToMain() {
        goActivityAndFinish(MainActivity.class);
    }

    /**
     * Replace removes whatever fragment is in R.id.root, so the guide takes the splash fragment's
     * place instead of stacking on it.
     */
    private void doShowPage(Page<?> page) {
        getFragmentManager().beginTransaction().replace(R.id.root, page.page).commit();
    }

    private boolean shouldShowGuidePage() {
        boolean shouldShowGuide = true;
        if (!mIsVisible) {
            return false; // not seen: the guide waits for the next launch
        }
        // The defaults describe a fresh install, where firstIn true and version -1 both select the
        // guide. Example: stored 5 and running 6 gives the guide and then stores 6, so the next
        // launch on 6 skips it.
        boolean firstIn = SharedPreferencesUtils.getBoolean(this, Constants.KEY_FIRST_IN, true);
        int preVersionCode = SharedPreferencesUtils.getInt(this, Constants.KEY_PRE_VERSION, -1);
        if (firstIn || preVersionCode < 0 || preVersionCode != KZApplication.getInstance().getVersionCode()) {
            shouldShowGuide = true;
        } else {
            shouldShowGuide = false;
        }
        SharedPreferencesUtils.putBoolean(this, Constants.KEY_FIRST_IN, false);
        SharedPreferencesUtils.putInt(this, Constants.KEY_PRE_VERSION, KZApplication.getInstance().getVersionCode());
        return shouldShowGuide && mIsVisible;
    }

    private static class Page<T extends Fragment> {

        T page;

        public Page(T page) {
            this.page = page;
        }

    }
}
