/*
 * Holds one shared interstitial ad and its load state for the whole app. loadAds marks the state
 * LOADING and requests an ad for the unit id held by BaseApplication; the load callback then sets
 * LOADED with the ad, or FAILED. The show methods display the ad only when it is loaded. After it
 * is dismissed or fails to show, they reset mCallCount and start the next load. A show call that
 * finds the state FAILED retries the load, while LOADING or NULL leads to no load; any exception
 * also triggers a reload.
 */
package com.syrarex.borderlightwallpaper.utilities;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syrarex.borderlightwallpaper.base.BaseApplication;

public class InterstitialUtilities {
    /**
     * Keeps the last loaded ad even after it has been shown, so mStatus, not this field alone,
     * decides whether it can be shown.
     */
    private InterstitialAd mInterstitialAd = null;
    private static InterstitialUtilities mInterstitialUtilities = null;
    private STATUS mStatus = STATUS.NULL;
    /**
     * Number of counted show calls since the last ad was dismissed or failed to show; compared
     * with BaseApplication's interval.
     */
    private int mCallCount = 0;

    /**
     * Lazily creates the single instance under a class lock, so two threads cannot each make one.
     */
    public static InterstitialUtilities create() {
        synchronized (InterstitialUtilities.class) {
            if (mInterstitialUtilities == null)
                mInterstitialUtilities = new InterstitialUtilities();
        }
        return mInterstitialUtilities;
    }

    private InterstitialUtilities() {

    }

    public void loadAds(final Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Set before the request, so a show call while the load is pending takes neither the show
        // branch nor the retry branch.
        mStatus = STATUS.LOADING;
        // Runs on every load, not only the first.
        MobileAds.initialize(context);
        InterstitialAd.load(context, BaseApplication.getInstance().interstitialAd, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mStatus = STATUS.LOADED;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mStatus = STATUS.FAILED;
            }
        });
    }

    /**
     * Shows the ad once mCallCount has reached the configured interval, e.g. with interval 3 the
     * third call shows it, or the first call after that on which an ad is loaded. The listener
     * always fires: at once when nothing is shown, or after the ad is dismissed or fails to show.
     */
    public void showInterstitialWithInterval(final Activity activity, final OnInterstitialDismissListener listener) {
        try {
            // Counted even when no ad is loaded, so the count can pass the interval while an ad is
            // still loading.
            mCallCount++;
            if (mInterstitialAd != null && mStatus == STATUS.LOADED) {
                // Because the count is at least 1 here, an interval of 0 or 1 shows the ad on
                // every call that finds one loaded.
                if (mCallCount >= BaseApplication.getInstance().interval) {
                    mInterstitialAd.show(activity);
                    // After show, the listener is called from these handlers when the ad closes or
                    // fails to show.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (listener != null) listener.onDismiss();
                            mCallCount = 0;
                            loadAds(activity);
                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            if (listener != null) listener.onDismiss();
                            mCallCount = 0;
                            loadAds(activity);
                            super.onAdFailedToShowFullScreenContent(adError);
                        }
                    });
                } else {
                    // Interval not reached: the loaded ad is kept for a later call and the caller
                    // continues at once.
                    if (listener != null) listener.onDismiss();
                }
            } else if (mStatus == STATUS.FAILED) {
                // Retries a failed load; the listener still fires, so the caller is never left
                // waiting.
                loadAds(activity);
                if (listener != null) listener.onDismiss();
            } else {
                if (listener != null) listener.onDismiss();
            }
        } catch (Exception e) {
            loadAds(activity);
            if (listener != null) listener.onDismiss();
        }
    }

    /**
     * Same counting and interval rules as the listener version, but nothing tells the caller
     * whether an ad was shown or when it closed.
     */
    public void showInterstitialWithInterval(final Activity activity) {
        try {
            mCallCount++;
            if (mInterstitialAd != null && mStatus == STATUS.LOADED) {
                if (mCallCount >= BaseApplication.getInstance().interval) {
                    mInterstitialAd.show(activity);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Reset after the ad closes, so the next show needs another full
                            // interval of calls.
                            mCallCount = 0;
                            loadAds(activity);
                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            mCallCount = 0;
                            loadAds(activity);
                            super.onAdFailedToShowFullScreenContent(adError);
                        }
                    });
                }
            } else if (mStatus == STATUS.FAILED) {
                loadAds(activity);
            }
        } catch (Exception e) {
            loadAds(activity);
        }
    }

    /**
     * Ignores the interval and does not advance mCallCount, but a shown ad still resets it.
     */
    public void showInterstitial(final Activity activity, final OnInterstitialDismissListener listener) {
        try {
            // Shows whenever an ad is loaded, whatever mCallCount holds.
            if (mInterstitialAd != null && mStatus == STATUS.LOADED) {
                mInterstitialAd.show(activity);
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (listener != null) listener.onDismiss();
                        mCallCount = 0;
                        loadAds(activity);
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        if (listener != null) listener.onDismiss();
                        mCallCount = 0;
                        loadAds(activity);
                        super.onAdFailedToShowFullScreenContent(adError);
                    }
                });
            } else if (mStatus == STATUS.FAILED) {
                loadAds(activity);
                if (listener != null) listener.onDismiss();
            } else {
                if (listener != null) listener.onDismiss();
            }
        } catch (Exception e) {
            loadAds(activity);
            if (listener != null) listener.onDismiss();
        }
    }

    /**
     * Ignores the interval but still advances mCallCount, unlike the listener version.
     */
    public void showInterstitial(final Activity activity) {
        try {
            mCallCount++;
            if (mInterstitialAd != null && mStatus == STATUS.LOADED) {
                mInterstitialAd.show(activity);
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mCallCount = 0;
                        loadAds(activity);
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        mCallCount = 0;
                        loadAds(activity);
                        super.onAdFailedToShowFullScreenContent(adError);
                    }
                });
            } else if (mStatus == STATUS.FAILED) {
                // A failed load is retried; a pending load is left alone.
                loadAds(activity);
            }
        } catch (Exception e) {
            loadAds(activity);
        }
    }

    /**
     * NULL means no load has been started yet.
     */
    enum STATUS {
        NULL, LOADED, FAILED, LOADING
    }


}
