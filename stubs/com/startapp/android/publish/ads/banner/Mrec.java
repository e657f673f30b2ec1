// Stand-in for the StartApp SDK's Mrec (not served here): the Banner stand-in at MREC height.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;

public class Mrec extends Banner {

    public Mrec(Activity activity) {
        super(activity, 250);
    }
}
