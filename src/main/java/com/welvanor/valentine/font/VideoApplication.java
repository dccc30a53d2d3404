/*
 * Holds one interstitial ad for the whole process. onCreate stores the instance for getInstance
 * and starts loading the ad. requestNewInterstitial shows the ad only if it has loaded, and
 * otherwise returns false so that the caller carries on. Calling LoadAds again builds a fresh ad
 * object and a new request.
 */
package com.welvanor.valentine.font;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welvanor.valentine.R;

public class VideoApplication extends Application {

    private static VideoApplication instance;
    public InterstitialAd mInterstitialAd;
    public AdRequest ins_adRequest;

    public static VideoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before anything else, so getInstance returns it to every activity
        // created after the application.
        instance = this;
        LoadAds();
    }

    public void LoadAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        ins_adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(ins_adRequest);
    }

    /* shows the interstitial when one is loaded; false lets the caller go straight on */
    public boolean requestNewInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }
}
