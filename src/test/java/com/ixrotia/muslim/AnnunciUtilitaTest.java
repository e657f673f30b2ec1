/*
 * Drives the AnnunciUtilita singleton against a local ad-data server. A fetch fills the ids and
 * the click count, while a failed fetch leaves isAnunciosTaskDone false so that the next
 * startAdsTask tries again. showInterAd counts calls until it shows an AdMob interstitial, or
 * falls back to StartApp when there is no interstitial id. The banner and the MRec show the AdMob
 * or the StartApp view depending on whether a banner id exists, and add nothing when offline.
 * Fields without getters are read by reflection through Ospite.campo.
 */
package com.ixrotia.muslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.Mrec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class AnnunciUtilitaTest {

    /**
     * Taken again after every azzera, since a reference kept from before would still point at the
     * dropped singleton.
     */
    private AnnunciUtilita annunci;

    @Before
    public void prepara() throws Exception {
        Ospite.azzera();
        annunci = AnnunciUtilita.getInstance();
    }

    @Test
    public void recuperoRiempieGliIdDalServer() throws Exception {
        // clk arrives as the text "2" and must end up as the int adDisplayCount checked below.
        Ospite.carica(String.format(Ospite.DATI, "int-1", "2"));

        assertEquals("dev-1", annunci.getDeveloperId());
        assertEquals("sta-1", Ospite.campo(AnnunciUtilita.getInstance(), "startAppId"));
        assertEquals("pub-1", annunci.getAdPublisherId());
        assertEquals("ban-1", Ospite.campo(AnnunciUtilita.getInstance(), "adBannerId"));
        assertEquals("int-1", Ospite.campo(AnnunciUtilita.getInstance(), "adInterId"));
        assertEquals(2, Ospite.campo(AnnunciUtilita.getInstance(), "adDisplayCount"));
    }

    @Test
    public void recuperoFallitoLasciaIlCompitoDaFareEIlProssimoRiprova() throws Exception {
        String buono = String.format(Ospite.DATI, "int-1", "3");
        // Three ways to fail: a package name the server does not answer, a reply with no clk key,
        // and no server at all.
        String[] falliti = {buono.replace("com.ixrotia.muslim", "altro.pacchetto"), // 404
                buono.replace(",\"clk\":\"3\"", ""),                                // a key missing
                null};                                                              // no server
        for (String dati : falliti) {
            Ospite.azzera();
            if (dati == null) {
                int chiusa;
                // Port 0 lets the system pick a free port; closing the socket leaves nothing
                // listening there, so the fetch's connection is refused.
                try (ServerSocket libera = new ServerSocket(0)) {
                    chiusa = libera.getLocalPort();
                }
                System.setProperty("adz.url", "http://127.0.0.1:" + chiusa + "/adz.php?pkg=com.ixrotia.muslim");
            } else {
                Ospite.server(dati);
            }
            ShadowLog.clear();
            AnnunciUtilita.getInstance().startAdsTask();
            // Waits until the task has either logged its failure or filled a publisher id; attendi
            // gives up after 10 seconds.
            Ospite.attendi(() -> !ShadowLog.getLogsForTag("AnunciosTask").isEmpty()
                    || !AnnunciUtilita.getInstance().getAdPublisherId().isEmpty());
            // The failing data is the assertion message, so a failure names its case; null stands
            // for the no-server case.
            assertFalse(dati, (boolean) Ospite.campo(AnnunciUtilita.getInstance(), "isAnunciosTaskDone"));
        }

        // A good fetch after the three failures still runs and completes, proving none of them
        // blocked a retry.
        Ospite.carica(buono);
        assertTrue((boolean) Ospite.campo(AnnunciUtilita.getInstance(), "isAnunciosTaskDone"));
        assertEquals(3, Ospite.campo(AnnunciUtilita.getInstance(), "adDisplayCount"));
    }

    @Test
    public void interstizialeOgniAdDisplayCountChiamateAltrimentiStartApp() throws Exception {
        Ospite.carica(String.format(Ospite.DATI, "int-1", "2")); // clk 2: every second counted call
        AttivitaPrincipale principale = Ospite.principale(null);
        ShadowLog.clear();

        annunci.showInterAd(principale); // creates and loads, not counted
        annunci.showInterAd(principale);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        // With clk 2, the second counted call reaches the count and shows the interstitial, the
        // first InterstitialAd log.
        annunci.showInterAd(principale);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        annunci.showVideoInterAd(principale); // loaded again after the show
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());

        Ospite.azzera();
        // An empty interstitial id with clk 3: logs were not cleared, so the InterstitialAd count
        // stays 2, and of the four calls exactly one is served by StartApp.
        Ospite.carica(String.format(Ospite.DATI, "", "3"));
        annunci = AnnunciUtilita.getInstance();
        for (int i = 0; i < 4; i++) {
            annunci.showInterAd(principale);
        }
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
    }

    @Test
    public void bannerEMrecMostranoAdMobOStartAppSoloConLaRete() throws Exception {
        Ospite.carica(String.format(Ospite.DATI, "int-1", "3"));
        AttivitaPrincipale principale = Ospite.principale(null);
        LinearLayout posto = principale.findViewById(R.id.adPlaceHolder);
        annunci.showBannerAd(principale, posto);
        // With a banner id, both views are added: the AdMob one shown and the StartApp Banner
        // gone.
        assertEquals(2, posto.getChildCount());
        assertTrue(posto.getChildAt(0) instanceof AdView);
        assertTrue(posto.getChildAt(1) instanceof Banner);
        assertEquals(View.VISIBLE, posto.getChildAt(0).getVisibility());
        assertEquals(View.GONE, posto.getChildAt(1).getVisibility());

        Ospite.azzera();
        // Removing ban-1 leaves the banner id empty, so the MRec shows the StartApp Mrec and hides
        // the AdMob view.
        Ospite.carica(String.format(Ospite.DATI, "int-1", "3").replace("ban-1", ""));
        annunci = AnnunciUtilita.getInstance();
        LinearLayout mrec = new LinearLayout(principale);
        principale.setContentView(mrec);
        annunci.showMRecAd(principale, mrec);
        assertTrue(mrec.getChildAt(1) instanceof Mrec);
        assertEquals(View.GONE, mrec.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, mrec.getChildAt(1).getVisibility());

        ConnectivityManager rete = (ConnectivityManager) principale.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks both mobile and wifi as disconnected, so neither ad call finds a network and the
        // container stays empty.
        for (int tipo : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(rete).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    tipo, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        LinearLayout senzaRete = new LinearLayout(principale);
        annunci.showBannerAd(principale, senzaRete);
        annunci.showMRecAd(principale, senzaRete);
        assertEquals(0, senzaRete.getChildCount());
    }
}
