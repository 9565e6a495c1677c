// Stand-in for Google Mobile Ads, which no registry here serves: a banner view that layouts hold.
// There is no ad service here, so a request loads nothing and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "banner request: no ad service, nothing loaded");
    }
}
