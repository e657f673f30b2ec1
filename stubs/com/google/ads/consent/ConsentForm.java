// Stand-in for the consent SDK's ConsentForm (not served here, and no form page is fetched): a plain
// dialog offering the options given to the builder; the choice is stored and reported on close,
// and closing it without a choice reports UNKNOWN.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's form, which loads its form page into a WebView, load fetches nothing and
 * reports loaded at once whenever a privacy URL is given.
 */
public class ConsentForm {

    private final Context context;
    private final URL privacyUrl;
    private final List<ConsentStatus> options;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        options = builder.options;
        listener = builder.listener;
    }

    public void load() {
        if (privacyUrl == null) {
            listener.onConsentFormError("No privacy policy URL");
        } else {
            listener.onConsentFormLoaded();
        }
    }

    public void show() {
        String[] items = new String[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = options.get(i).name();
        }
        new AlertDialog.Builder(context)
                .setTitle(privacyUrl.toString())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentInformation.getInstance(context).setConsentStatus(options.get(which));
                        // The ad-free flag is always false, since this builder offers no ad-free
                        // option, unlike the SDK's.
                        listener.onConsentFormClosed(options.get(which), false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onConsentFormClosed(ConsentStatus.UNKNOWN, false);
                    }
                })
                .show();
        listener.onConsentFormOpened();
    }

    public static class Builder {

        private final Context context;
        private final URL privacyUrl;
        private final List<ConsentStatus> options = new ArrayList<>();
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withPersonalizedAdsOption() {
            options.add(ConsentStatus.PERSONALIZED);
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            options.add(ConsentStatus.NON_PERSONALIZED);
            return this;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
