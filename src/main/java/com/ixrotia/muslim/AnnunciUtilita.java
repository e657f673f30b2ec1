/*
 * Holds the app's ad configuration and ad state in one lazily created instance and drives AdMob
 * ads with StartApp as a fallback. AnunciosTask fetches JSON on a background thread. Back on the
 * UI thread it fills in the unit ids, the StartApp id and the interstitial frequency, and until
 * then those ids are empty strings. showInterAd counts calls and shows an interstitial every
 * adDisplayCount calls. showBannerAd and showMRecAd each put an AdMob view and a StartApp view
 * into a placeholder and show whichever one loads. Every AdMob request adds the npa extra when
 * consent status is NON_PERSONALIZED.
 */
package com.ixrotia.muslim;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnunciUtilita {

    /**
     * The single instance, so every getInstance caller, including AnunciosTask, reads and writes
     * the same fields.
     */
    private static AnnunciUtilita annunciUtilita;

    // dichiarazione variabili private per ADS AdMob
    private InterstitialAd mInterstitial = null;
    private String adBannerId;
    private String adInterId;
    private String adPublisherId;
    private String developerId = "";
    private String startAppId = "YOUR_STARTAPP_APP_ID";
    /**
     * Calls to showInterAd since the last interstitial was shown; it is reset to 0 each time it
     * reaches adDisplayCount.
     */
    private int adCount = 0;
    /**
     * Interstitial frequency, 3 until the fetched "clk" value replaces it.
     */
    private int adDisplayCount = 3;
    /**
     * One flag shared by the banner and MRec flows. It is set true when an AdMob view loads and
     * false when one fails, and while it is true both show methods skip new AdMob requests.
     */
    private boolean isBannerAdShowed = false;
    /**
     * Set true only when the fetched JSON yields at least one entry; while it is false,
     * startAdsTask starts a new fetch.
     */
    private boolean isAnunciosTaskDone = false;

    // costruttore privato
    private AnnunciUtilita(){
        adBannerId = "";
        adInterId = "";
        adPublisherId = "";
    }

    static AnnunciUtilita getInstance () {
        if (annunciUtilita == null){
            annunciUtilita = new AnnunciUtilita();
        }
        return annunciUtilita;
    }

    String getAdPublisherId(){
        return adPublisherId;
    }

    private void setAdPublisherId(String adPublisherId){
        this.adPublisherId = adPublisherId;
    }

    String getDeveloperId(){
        return developerId;
    }

    private void setDeveloperId(String developerId){
        this.developerId = developerId;
    }

    private void setStartAppId(String startAppId){
        this.startAppId = startAppId;
    }

    private String getAdBannerId() {
        return adBannerId;
    }

    private void setAdBannerId(String adBannerId) {
        this.adBannerId = adBannerId;
    }

    private String getAdInterId() {
        return adInterId;
    }

    private void setAdInterId(String adInterId) {
        this.adInterId = adInterId;
    }

    private void setAdDisplayCount(int adDisplayCount){
        this.adDisplayCount = adDisplayCount;
    }

    private boolean isBannerAdShowed(){
        return isBannerAdShowed;
    }

    void setBannerAdShowed(boolean isBannerAdShowed){
        this.isBannerAdShowed = isBannerAdShowed;
    }

    private boolean isAnunciosTaskDone(){
        return isAnunciosTaskDone;
    }

    private void setAnunciosTaskDone(boolean isAnunciosTaskDone){
        this.isAnunciosTaskDone = isAnunciosTaskDone;
    }


    /**
     * Reads startAppId at call time, so the fetched id is used only if AnunciosTask has already
     * finished; otherwise the field's initial value is passed.
     */
    void initStartApp(Activity activity){

        // init AppID STA
        StartAppSDK.init(activity, startAppId, true);
        StartAppAd.disableSplash();

    }

    /**
     * Uses the interstitial unit id current at call time, which is still the empty string if the
     * fetch has not completed.
     */
    private void createInterAd(Context context){
        mInterstitial = new InterstitialAd(context);
        mInterstitial.setAdUnitId(getAdInterId());
        loadInterAd(context);
    }

    private void loadInterAd(Context context){
        AdRequest ad;

        // NON_PERSONALIZED consent adds the npa=1 extra for the AdMob adapter, and any other
        // status sends a plain request. loadMRecAd and loadBannerAd build their requests the same
        // way.
        if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED){

            Bundle extras = new Bundle();
            extras.putString("npa","1");
            ad = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else {
            ad = new AdRequest.Builder()
                    .build();
        }

        mInterstitial.loadAd(ad);
    }

    void showInterAd(Context context) {

        // The first call only creates the interstitial and starts loading it, without counting.
        // Example with adDisplayCount 3: call 1 creates it, calls 2, 3 and 4 raise adCount to 1, 2
        // and 3, and call 4 shows an ad.
        if (mInterstitial == null){
            createInterAd(context);
        }
        else {
            adCount++;

            if (adCount == adDisplayCount) {

                // Shows the AdMob interstitial if it has loaded and otherwise a StartApp
                // interstitial, so one ad is shown either way.
                if (mInterstitial.isLoaded()) {
                    mInterstitial.show();
                } else {
                    // show STA inter
                    StartAppAd.showAd(context);
                }

                adCount = 0; // Reset

                // Requests the next interstitial right away, so one may be ready when the counter
                // next reaches adDisplayCount.
                loadInterAd(context);
            }

        }
    }

    /**
     * Shows an already loaded interstitial regardless of adCount and leaves the counter untouched,
     * then starts loading the next one.
     */
    public void showVideoInterAd(Context context){
        if (mInterstitial != null && mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
        loadInterAd(context);

    }

    private void createMRecAd (Activity activity, LinearLayout adPlaceHolder){

        // Clears the placeholder so it holds exactly two children: the AdMob view at index 0,
        // which loadMRecAd reads back, and the StartApp view at index 1.
        adPlaceHolder.removeAllViews();

        final AdView adMobMrec = new AdView(activity);
        final Mrec startAppMrec = new Mrec(activity);

        adMobMrec.setAdUnitId(getAdBannerId());
        adMobMrec.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // AdMob success hides the StartApp view, and AdMob failure hides the AdMob view and shows
        // the StartApp one, so only one of them is visible after a load result.
        adMobMrec.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                setBannerAdShowed(true);
                adMobMrec.setVisibility(View.VISIBLE);
                startAppMrec.hideBanner();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                setBannerAdShowed(false);
                adMobMrec.setVisibility(View.GONE);
                startAppMrec.showBanner();
            }

        });

        startAppMrec.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                startAppMrec.showBanner();
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                startAppMrec.hideBanner();
            }

            @Override
            public void onClick(View view) {

            }
        });

        adPlaceHolder.addView(adMobMrec);
        // The StartApp view starts hidden and appears only after AdMob fails.
        startAppMrec.hideBanner();
        adPlaceHolder.addView(startAppMrec);

    }

    private void loadMRecAd(Activity activity, LinearLayout adPlaceHolder){

        // Casts child 0, which createMRecAd fills with the AdMob view; a placeholder filled by
        // other code must also have an AdView first.
        AdView adMobMrec = (AdView) adPlaceHolder.getChildAt(0);

        AdRequest ad;
        if (ConsentInformation.getInstance(activity).getConsentStatus() == ConsentStatus.NON_PERSONALIZED){
            Bundle extras = new Bundle();
            extras.putString("npa","1");
            ad = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class,extras)
                    .build();
        }
        else {
            ad = new AdRequest.Builder()
                    .build();
        }

        adMobMrec.loadAd(ad);
    }

    public void showMRecAd (Activity activity, LinearLayout adPlaceHolder){
        // show ads only with internet
        if (isNetworkAvailable(activity) && adPlaceHolder != null) {

            // An empty placeholder means the views have not been built yet; a non-empty one is
            // reused as it is.
            if (adPlaceHolder.getChildCount() == 0) {
                createMRecAd(activity, adPlaceHolder);
            }

            // display ad only if no ad is showed
            if (!isBannerAdShowed()) {
                // Skipped while isBannerAdShowed is true, so a loaded ad is not replaced on later
                // calls. The flag is shared with showBannerAd.
                loadMRecAd(activity, adPlaceHolder);
            }

        }
    }

    private void createBannerAd(Activity activity, LinearLayout adPlaceHolder){

        adPlaceHolder.removeAllViews();

        final AdView adMobBanner = new AdView(activity);
        final Banner startAppBanner = new Banner(activity);

        adMobBanner.setAdUnitId(getAdBannerId());
        // SMART_BANNER sizes the AdMob banner to the screen width.
        adMobBanner.setAdSize(AdSize.SMART_BANNER);
        adMobBanner.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                setBannerAdShowed(true);
                adMobBanner.setVisibility(View.VISIBLE);
                startAppBanner.hideBanner();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                setBannerAdShowed(false);
                adMobBanner.setVisibility(View.GONE);
                startAppBanner.showBanner();
                // The StartApp banner requests its own ad only after AdMob reports a failure, and
                // its listener then shows or hides it.
                startAppBanner.loadAd();
            }

        });

        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                startAppBanner.showBanner();
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                startAppBanner.hideBanner();
            }

            @Override
            public void onClick(View view) {

            }
        });

        adPlaceHolder.addView(adMobBanner);
        startAppBanner.hideBanner();
        adPlaceHolder.addView(startAppBanner);

    }

    private void loadBannerAd(Activity activity, LinearLayout adPlaceHolder){

        // Child 0 is the AdMob banner that createBannerAd adds first.
        AdView adMobBanner = (AdView) adPlaceHolder.getChildAt(0);

        AdRequest ad;
        if (ConsentInformation.getInstance(activity).getConsentStatus() == ConsentStatus.NON_PERSONALIZED){
            Bundle extras = new Bundle();
            extras.putString("npa","1");
            ad = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class,extras)
                    .build();
        }
        else {
            ad = new AdRequest.Builder()
                    .build();
        }

        adMobBanner.loadAd(ad);
    }

    void showBannerAd (Activity activity, LinearLayout adPlaceHolder){
        // show ads only with internet
        if (isNetworkAvailable(activity) && adPlaceHolder != null) {

            if (adPlaceHolder.getChildCount() == 0) {
                createBannerAd(activity, adPlaceHolder);
            }

            // display ad only if no ad is showed
            if (!isBannerAdShowed()) {
                loadBannerAd(activity, adPlaceHolder);
            }

        }
    }

    /**
     * Repeat calls start a new fetch until one succeeds, because a failed or empty fetch leaves
     * the done flag false. Two calls made before the first fetch ends both start tasks.
     */
    void startAdsTask(){
        // perform AsyncTask to get ADS data only if AdsTask not done yet
        if (!isAnunciosTaskDone()){
            new AnunciosTask().execute();
        }

    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is connected; a missing
     * service or an empty network list gives false.
     */
    private static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        else { // if no network is available networkInfo will be null
            NetworkInfo[] networkInfo = connectivity.getAllNetworkInfo();

            if (networkInfo != null) {
                for (NetworkInfo anNetworkInfo : networkInfo) {
                    if (anNetworkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static class AnunciosTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays null on a non-200 response or on any exception, and onPostExecute treats that
            // as no data.
            String result = null;
            URL url;
            HttpURLConnection conn = null;
            InputStream in;

            try{
                // The ad-data URL is a setting; the literal is its default.
                url = new URL(System.getProperty("adz.url", "https://ads.example/adz.php?pkg=com.ixrotia.muslim"));
                conn = (HttpURLConnection) url.openConnection();

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Get the input stream

                    in = conn.getInputStream();

                    //Read the response

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    int read ;
                    // Reads one byte at a time until the end of the stream; the bytes are then
                    // decoded with the platform default charset.
                    while((read = in.read()) != -1){
                        baos.write(read);
                    }
                    result = new String(baos.toByteArray());
                }

            } catch(Exception e){
                e.printStackTrace();
            } finally{
                // conn is still null if building the URL or opening the connection threw.
                if(conn!= null){
                    conn.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Leaves the done flag false so that a later startAdsTask retries the fetch.
            if(result == null || result.length() == 0){
                Log.d("AnunciosTask","No data found!");
                AnnunciUtilita.getInstance().setAnunciosTaskDone(false);
            }
            else{
                try{
                    JSONObject main = new JSONObject(result);
                    // Expects an object holding an "ADZ" array whose entries carry the string
                    // fields dev, sta, pub, ban, int and clk.
                    JSONArray jsonArray = main.getJSONArray("ADZ");



                    // Each entry overwrites the same fields, so with several entries the last one
                    // wins, and an empty array leaves the done flag false. Example: clk "5" sets
                    // adDisplayCount to 5.
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jo = jsonArray.getJSONObject(i);
                        AnnunciUtilita.getInstance().setDeveloperId(jo.getString("dev"));
                        AnnunciUtilita.getInstance().setStartAppId(jo.getString("sta"));
                        AnnunciUtilita.getInstance().setAdPublisherId(jo.getString("pub"));
                        AnnunciUtilita.getInstance().setAdBannerId(jo.getString("ban"));
                        AnnunciUtilita.getInstance().setAdInterId(jo.getString("int"));
                        AnnunciUtilita.getInstance().setAdDisplayCount(Integer.parseInt(jo.getString("clk")));
                        AnnunciUtilita.getInstance().setAnunciosTaskDone(true);
                    }

                } catch(JSONException e){
                    // A missing key or malformed JSON stops processing here, and any fields
                    // already set keep their new values.
                    e.printStackTrace();
                }
            }

        }
    }

}
