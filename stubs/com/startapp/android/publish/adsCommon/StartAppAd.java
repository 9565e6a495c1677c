// Stand-in for the StartApp SDK, which no registry here serves. There is no ad service here, so
// asking for an ad shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public static void showAd(Context context) {
        Log.i("StartApp", "interstitial: no ad service, nothing shown");
    }
}
