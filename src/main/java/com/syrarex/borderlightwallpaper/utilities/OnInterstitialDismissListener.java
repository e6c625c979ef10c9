/*
 * Called by InterstitialUtilities once the caller may continue, whether or not an ad was shown.
 */
package com.syrarex.borderlightwallpaper.utilities;

public interface OnInterstitialDismissListener {
    void onDismiss();
}
