// Stand-in for the AdMob SDK's AdView (not served here, and no ad network is reached): a plain blue
// view. loadAd logs the request's extras and reports loaded when an ad unit id is set, else failed.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends View {

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(66, 133, 244));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "loadAd " + adUnitId + " extras " + adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        if (adUnitId == null || adUnitId.isEmpty()) {
            adListener.onAdFailedToLoad(1); // invalid request
        } else {
            adListener.onAdLoaded();
        }
    }
}
