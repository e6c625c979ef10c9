/* Stand-in for the Google Mobile Ads SDK (not served here; ads are not rebuilt): every load reports no fill. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The one answer this stand-in gives to every load. */
    static final int ERROR_CODE_NO_FILL = 3;

    LoadAdError() {
        super(ERROR_CODE_NO_FILL, "No fill.");
    }

    /** Reports no fill to the load callback on the main thread, as the SDK answers later. */
    public static void noFill(java.util.function.Consumer<LoadAdError> callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.accept(new LoadAdError()));
    }
}
