package com.ixrotia.muslim;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.net.MalformedURLException;
import java.net.URL;

public class AnnunciConsenso {

    public static void updateConsentStatus(final Context context) {

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // The publisher id is read from the AnnunciUtilita singleton. It stays the empty string
        // set in its constructor until AnunciosTask has stored the "pub" value.
        String[] publisherIds = {AnnunciUtilita.getInstance().getAdPublisherId()};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                // Do we have a consent for the user
                boolean isConsentRequired = consentStatus == ConsentStatus.UNKNOWN;
                // If we need the consent then present the consent form
                if (isConsentRequired) {
                    // The form opens only while the status is UNKNOWN. A PERSONALIZED or
                    // NON_PERSONALIZED answer already on record skips it.
                    new AnnunciConsensoForm(context).displayConsentForm();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Log.e("AnnunciConsenso",errorDescription);
            }
        });
    }

    /**
     * Returns an empty Bundle unless the stored status is NON_PERSONALIZED. In that case it holds
     * "npa" = "1", the extra AdMob reads to serve non-personalized ads.
     */
    public static Bundle getBundleAd(Context context){

        Bundle extras = new Bundle();
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        ConsentStatus consentStatus = consentInformation.getConsentStatus();

        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)){
            extras.putString("npa", "1");
            return extras;
        }
        else {
            return extras;
        }
    }

    /**
     * The form is kept in a field because the loaded callback needs a reference to the form that
     * builder.build() creates after the listener is attached.
     */
    static class AnnunciConsensoForm {

        private Context context;
        private ConsentForm consentForm;

        AnnunciConsensoForm(Context context){
            this.context = context;
        }

        void displayConsentForm(){

            // Create a ConsentForm here by using ConsentForm.Builder.
            ConsentForm.Builder builder = new ConsentForm.Builder(context, getUrlPrivacyPolicy(context));

            // Offer both personalized and non-personalized ad options.
            builder.withPersonalizedAdsOption();
            builder.withNonPersonalizedAdsOption();

            // Create the ConsentFormListener to handle callbacks from the ConsentForm.
            // Pass it to the Builder class.
            builder.withListener(new ConsentFormListener() {
                // consentForm is assigned before load() is called, so it is set by the time this
                // callback runs.
                @Override
                public void onConsentFormLoaded() {
                    // Consent form loaded successfully.
                    consentForm.show();
                }

                @Override
                public void onConsentFormOpened() {
                    // Consent form was displayed.
                }

                @Override
                public void onConsentFormClosed(
                        ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    // Consent form was closed.
                    Log.e("AnnunciConsenso","Status : "+ consentStatus);
                    // Pass the user's choice on to StartApp
                    if (consentStatus != ConsentStatus.PERSONALIZED) {
                        // Only PERSONALIZED passes true to StartApp. Every other status,
                        // including UNKNOWN when the form is closed without a choice, passes false.
                        StartAppSDK.setUserConsent (context,
                                "pas",
                                System.currentTimeMillis(),
                                false);
                    }
                    else {
                        StartAppSDK.setUserConsent (context,
                                "pas",
                                System.currentTimeMillis(),
                                true);
                    }
                }

                @Override
                public void onConsentFormError(String errorDescription) {
                    // Consent form error.
                    Log.e("AnnunciConsenso",errorDescription);
                }
            });

            consentForm = builder.build();
            consentForm.load();

        }

        /**
         * Returns null if the URL literal fails to parse. The error is only logged.
         */
        private URL getUrlPrivacyPolicy(Context context){

            URL privacyUrl = null;

            try {
                privacyUrl = new URL("http://privacy.example/p/privacy-policy.html");
            } catch (MalformedURLException e) {
                Log.e("AnnunciConsenso", e.getMessage());
            }
            return privacyUrl;
        }
    }

}
