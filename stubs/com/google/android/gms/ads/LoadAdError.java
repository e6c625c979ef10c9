/* Stand-in for the Google Mobile Ads SDK (not served here; ads are not rebuilt): every load reports no fill. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The one answer this stand-in gives to every load. */
    static final int ERROR_CODE_NO_FILL = 3;

    LoadAdError() {
        super(ERROR_CODE_NO_FILL, "No fill.");
    }

    /** Logs the request and reports no fill to the load callback on the main thread, later, as the SDK does. */
    public static void noFill(String adUnitId, java.util.function.Consumer<LoadAdError> callback) {
        android.util.Log.i("Ads", "No fill for ad unit " + adUnitId);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.accept(new LoadAdError()));
    }
}
