/*
 * Asks for a native ad with the unit id that BaseApplication holds. When an ad loads, it inflates
 * the ad layout, sets the headline and puts that view into the given container in place of
 * whatever was there. The instance is created lazily on first use and holds no state of its own.
 */
package com.syrarex.borderlightwallpaper.utilities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.base.BaseApplication;

/**
 * Loads a native ad into a container; the container stays as it is until an ad arrives.
 */
public class NativeUtilities {
    private static NativeUtilities mNativeUtilities;

    public static NativeUtilities getInstance() {
        if (mNativeUtilities == null) {
            mNativeUtilities = new NativeUtilities();
        }
        return mNativeUtilities;
    }

    public void loadNativeAd(Activity activity, LinearLayout frame) {
        AdLoader adLoader = new AdLoader.Builder(activity, BaseApplication.getInstance().nativeAd)
                .forNativeAd(nativeAd -> {
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.layout_admob_native, null);
                    populateUnifiedNativeAdView(nativeAd, adView);
                    // The old views are removed first so that repeated loads leave only one ad in
                    // the container.
                    frame.removeAllViews();
                    frame.addView(adView);
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // The headline view is registered as the ad's headline asset before setNativeAd, so the ad
        // view knows which child shows that asset.
        adView.setHeadlineView(adView.findViewById(R.id.viewAdHeadlineText));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.setNativeAd(nativeAd);
    }
}
