// Stand-in for the StartApp SDK's Banner (not served here, and no ad network is reached): a plain
// orange view. An ad is asked for by loadAd, and on attaching to a window unless hidden: it is
// received once StartAppSDK.init has run, else it fails.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Banner extends View {

    private BannerListener bannerListener;

    public Banner(Activity activity) {
        this(activity, 50);
    }

    Banner(Activity activity, int heightDp) {
        super(activity);
        setBackgroundColor(Color.rgb(255, 152, 0));
        setMinimumHeight((int) (heightDp * getResources().getDisplayMetrics().density));
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void showBanner() {
        setVisibility(View.VISIBLE);
    }

    public void hideBanner() {
        setVisibility(View.GONE);
    }

    public void loadAd() {
        if (bannerListener == null) {
            return;
        }
        if (StartAppSDK.isInitialized()) {
            bannerListener.onReceiveAd(this);
        } else {
            bannerListener.onFailedToReceiveAd(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            loadAd();
        }
    }
}
