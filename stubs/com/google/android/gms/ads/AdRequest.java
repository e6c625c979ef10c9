/* Stand-in for the Google Mobile Ads SDK (not served here; ads are not rebuilt): every load reports no fill. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
