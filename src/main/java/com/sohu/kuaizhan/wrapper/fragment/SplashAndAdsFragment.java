/*
 * Shows a splash image for two seconds while an advertisement is requested in the background, then
 * either shows the ad or reports the end to the host. If the ad arrived in time, falls inside its
 * start and end times and its image loads, a three-second countdown runs over it and then reports
 * the end. Tapping the image instead opens MainActivity with the ad link and finishes the host.
 * The host must implement OnSplashListener, and onAttach and onDetach set and clear the listener
 * and main-thread handler that the delayed steps check.
 */
package com.sohu.kuaizhan.wrapper.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.Advertise;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import retrofit.Call;

public class SplashAndAdsFragment extends BaseFragment {
    private static final long SPLASH_DURATION = 2000;
    private static final long ADS_DURATION = 3000;
    private static final long ONE_SECOND = 1000;


    private Handler mMainHandler;

    private ImageView mIvContentPic;
    private TextView mTvCountDown;
    private OnSplashListener mListener;

    CountDownTimer mCountDownTimer;
    Advertise mAdvertise;

    public SplashAndAdsFragment() {
        // Required empty public constructor
    }

    public static SplashAndAdsFragment newInstance() {
        return new SplashAndAdsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_splash_and_ads, container, false);

        mIvContentPic = (ImageView) root.findViewById(R.id.splash_and_ads);
        mTvCountDown = (TextView) root.findViewById(R.id.ads_count_down);
        mIvContentPic.setImageResource(R.drawable.splash);
        init();
        return root;
    }

    /**
     * The ad request starts before the two-second delay is posted, because the delayed check only
     * sees what mAdvertise holds when it fires. An answer arriving later is stored but never
     * shown.
     */
    private void init() {
        getAdsInfo();

        mCountDownTimer = new CountDownTimer(ADS_DURATION, ONE_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2999 ms left shows as 2.
                mTvCountDown.setText(String.valueOf(millisUntilFinished / ONE_SECOND));
            }

            @Override
            public void onFinish() {
                endAdsAndSplash();
            }
        };

        mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mIvContentPic.setImageBitmap(bitmap);
                mTvCountDown.setVisibility(View.VISIBLE);
                mTvCountDown.setText(String.valueOf(ADS_DURATION / ONE_SECOND));
                mCountDownTimer.start();
                mIvContentPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCountDownTimer.cancel();
                        // The host's end callback is skipped on this path, so the launch screen's
                        // guide decision is not made. The ad link travels as EXTRA_AD_URL.
                        goActivityAndFinish(MainActivity.class, mAdvertise.adLink);
                    }
                });
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                endAdsAndSplash();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        mListener.onSplashAndAdsStart();

        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //display ads
                if (mAdvertise != null) {
                    doShowAds(mAdvertise);
                } else {
                    //end splash
                    endAdsAndSplash();
                }
            }
        }, SPLASH_DURATION);
    }

    /**
     * Kept in a field because Picasso holds targets only weakly, and a target created inline could
     * be collected before the bitmap arrives.
     */
    Target mTarget;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created here, before onCreateView runs init, which posts the splash delay to this
        // handler.
        mMainHandler = new Handler(Looper.getMainLooper());
        try {
            mListener = (OnSplashListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the delayed runnable and doShowAds can detect a detached fragment, in which
        // case endAdsAndSplash does nothing.
        mMainHandler = null;
        mListener = null;
    }

    private void getAdsInfo() {
        ApplicationService adService = FSApi.getHttpClient().getService(ApplicationService.class);
        Call<Advertise> adCall = adService.getAdvertise(KZApplication.getInstance().getSiteId());
        adCall.enqueue(new ResultCallback<Advertise>() {
            @Override
            public void onSuccess(Advertise data) {
                mAdvertise = data;
            }
        });
    }


    public void endAdsAndSplash() {
        if (mListener != null) {
            mListener.onSplashAndAdsEnd();
        }
    }

    private void doShowAds(Advertise advertise) {
        long curTime = System.currentTimeMillis();
        // startTime and endTime are compared with System.currentTimeMillis, and both bounds are
        // inclusive, so an ad whose endTime equals the current time is still shown.
        if (advertise == null || TextUtils.isEmpty(advertise.adUrl) || curTime < advertise.startTime || curTime > advertise.endTime) {
            endAdsAndSplash();
        } else {
            if (mMainHandler == null || mListener == null) {
                endAdsAndSplash();
            } else {
                Picasso.with(getActivity()).load(advertise.adUrl).into(mTarget);
            }
        }
    }

    /**
     * Implemented by the host activity. The end callback fires after the splash without an ad,
     * after the ad countdown, or on a failed ad load, but not when the ad is tapped.
     */
    public interface OnSplashListener {
        void onSplashAndAdsStart();

        void onSplashAndAdsEnd();
    }

}
