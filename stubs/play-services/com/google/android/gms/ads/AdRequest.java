// Stand-in for Google Mobile Ads' AdRequest (Google Play services is not served here): the builder
// takes the test device ids the app names; no ad is ever requested with it.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        /**
         * Id ignored; the real builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
