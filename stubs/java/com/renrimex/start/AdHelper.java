/*
 * Stand-in for the app's ad layer (an ad service, not rebuilt here): it shows no ads. Native ads
 * always fail to load, banners and interstitials do nothing, and the exit interstitial, with no
 * ad to show, just finishes the activity.
 */
package com.renrimex.start;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class AdHelper {

    public interface AdsListener {
        void nativeLoaded();

        void nativeFailed();
    }

    public static final int EXIT_AD_ONLY = 0;
    public static final int ACTION_AD_ONLY = 1;

    private static AdHelper instance;
    private Activity activity;

    public static AdHelper getInstance(Activity activity) {
        if (instance == null)
            instance = new AdHelper();
        instance.activity = activity;
        return instance;
    }

    public void initializeAdMobNative(AdsListener listener, int numberOfAds) {
        listener.nativeFailed();
    }

    public ArrayList<UnifiedNativeAd> getAdMobNativeAds() {
        return new ArrayList<>();
    }

    public void addAdMobBanner(RelativeLayout holder) {
    }

    public void showInterstitalForActionName(String actionName) {
    }

    public void showAppExitInterstitial() {
        activity.finish();
    }

    public void onReload(int adsToReload) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
