// Stand-in for the AdMob SDK's AdSize (not served here): the two sizes the app asks for, in dp.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
