// Stand-in for the StartApp SDK, which no registry here serves: a banner view with no ad service
// behind it, so it stays empty.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Activity activity) {
        super(activity);
    }
}
