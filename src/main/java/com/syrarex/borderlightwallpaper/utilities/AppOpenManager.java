/*
 * Shows an app-open ad each time the app process as a whole comes to the foreground. The
 * constructor registers this object for two kinds of events. Activity callbacks keep mActivity
 * pointed at the latest started or resumed activity. Process lifecycle events run showAppOpenAd on
 * ON_START. An ad is shown only if one is already loaded; otherwise that start only requests one,
 * so the ad can appear on a later start. Once an ad is dismissed or fails to show, it is dropped
 * and a new one is requested.
 */
package com.syrarex.borderlightwallpaper.utilities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.syrarex.borderlightwallpaper.base.BaseApplication;

public class AppOpenManager implements
        Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private final BaseApplication mApplication;
    private final String adUnit;
    /**
     * Null until a load succeeds, and null again once the ad is dismissed or fails to show;
     * isAdAvailable checks only this.
     */
    private AppOpenAd mOpenAd;
    private Activity mActivity;
    private boolean isAdShowing = false;

    public AppOpenManager(BaseApplication application, String adUnit) {
        this.mApplication = application;
        this.adUnit = adUnit;
        this.mApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadOpenAd() {
        // Returning early keeps a held ad from being replaced. While an ad is on screen mOpenAd is
        // still set, so the call from showAppOpenAd during display does nothing.
        if (isAdAvailable()) {
            return;
        }

        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                mOpenAd = appOpenAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // On failure mOpenAd stays null, so the next foreground start requests again.
                super.onAdFailedToLoad(loadAdError);
            }
        };

        AdRequest request = new AdRequest.Builder()
                .build();

        AppOpenAd.load(mApplication, adUnit, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public void showAppOpenAd() {
        if (isAdShowing || !isAdAvailable()) {
            loadOpenAd();
            return;
        }

        mOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // An ad that failed to show is not tried again; a fresh one is requested.
                mOpenAd = null;
                loadOpenAd();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Must be cleared before loadOpenAd, which would otherwise return at once because
                // the used ad is still held.
                mOpenAd = null;
                isAdShowing = false;
                loadOpenAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isAdShowing = true;
            }
        });

        // Shown over the activity last recorded by the start, resume and destroy callbacks.
        mOpenAd.show(mActivity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Do nothing.
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Do nothing.
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        // Do nothing.
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Any destroyed activity clears the reference, even one other than the current; it stays
        // null until another activity starts or resumes.
        this.mActivity = null;
    }

    public boolean isAdAvailable() {
        return mOpenAd != null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAppOpenAd();
    }
}
