/*
 * Checks how the consent form that appears when the main screen opens sets the ad options. Choice
 * 1 stores NON_PERSONALIZED, makes StartApp log consent false and puts npa=1 in the AdMob bundle.
 * Choice 0 stores PERSONALIZED and leaves the bundle empty. Cancelling the form counts as no
 * consent. Without fetched ad data, the consent update fails and is logged. Each test starts from
 * a fresh AnnunciUtilita singleton and reads outcomes from the last ShadowLog message under a tag.
 */
package com.ixrotia.muslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnnunciConsensoTest {

    @Before
    public void prepara() throws Exception {
        Ospite.azzera();
    }

    /**
     * Returns null when nothing was logged under tag, so a missing log fails the assertEquals
     * instead of throwing.
     */
    private static String ultimoLog(String tag) {
        List<ShadowLog.LogItem> voci = ShadowLog.getLogsForTag(tag);
        return voci.isEmpty() ? null : voci.get(voci.size() - 1).msg;
    }

    /** Opens the main screen with the ad data fetched, and answers the consent form that it shows. */
    private AttivitaPrincipale scegli(int opzione) throws Exception {
        // Ad data with interstitial id int-1 and clk 3; without a fetch no form appears, as the
        // last test checks.
        Ospite.carica(String.format(Ospite.DATI, "int-1", "3"));
        AttivitaPrincipale principale = Ospite.principale(null);
        AlertDialog modulo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(modulo.isShowing());
        // Item 0 is the personalized choice and item 1 the non-personalized one, as the two tests
        // below show.
        assertEquals(2, shadowOf(modulo).getItems().length);
        shadowOf(modulo).clickOnItem(opzione);
        return principale;
    }

    @Test
    public void sceltaNonPersonalizzataVaAStartAppEAogniRichiestaAdMob() throws Exception {
        AttivitaPrincipale principale = scegli(1);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(principale).getConsentStatus());
        assertEquals("consent pas false", ultimoLog("StartAppSDK"));
        assertEquals("1", AnnunciConsenso.getBundleAd(principale).getString("npa"));

        // a status on record skips the form; the banner's request carries npa=1
        ShadowAlertDialog.reset();
        // azzera drops only the ad singleton, so the consent status chosen above stays on record
        // for the reopened screen.
        Ospite.azzera();
        Ospite.carica(String.format(Ospite.DATI, "int-1", "3"));
        Ospite.principale(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ultimoLog("AdView"), ultimoLog("AdView").contains("npa=1"));
    }

    @Test
    public void sceltaPersonalizzataDaIlConsensoSenzaNpa() throws Exception {
        AttivitaPrincipale principale = scegli(0);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(principale).getConsentStatus());
        assertEquals("consent pas true", ultimoLog("StartAppSDK"));
        assertTrue(AnnunciConsenso.getBundleAd(principale).isEmpty());
    }

    @Test
    public void moduloChiusoSenzaSceltaNonDaIlConsenso() throws Exception {
        Ospite.carica(String.format(Ospite.DATI, "int-1", "3"));
        Ospite.principale(null);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Idling runs the cancel handling posted to the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("consent pas false", ultimoLog("StartAppSDK"));
    }

    @Test
    public void senzaIdEditoreLAggiornamentoFallitoVieneRegistrato() {
        // No carica call here, so no publisher id was ever fetched.
        Ospite.principale(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("No publisher id given", ultimoLog("AnnunciConsenso"));
    }
}
