// Stand-in for Google Mobile Ads' banner AdView (Google Play services is not served here): a plain
// view usable in layouts; loadAd fetches no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows nothing; the real one fetches a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
