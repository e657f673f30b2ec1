/*
 * Checks the main screen's list and playback. The 39 songs, plus a StartApp banner at every sixth
 * row after row 0, make 46 rows. Tapping a row plays that song and releases the previous player.
 * Each test gets a fresh ad singleton and a fully laid-out screen from Ospite.
 */
package com.ixrotia.muslim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AttivitaPrincipaleTest {

    private AttivitaPrincipale principale;

    @Before
    public void prepara() throws Exception {
        Ospite.azzera();
        principale = Ospite.principale(null);
    }

    @Test
    public void elencoMostraLe39CanzoniConUnBannerOgniSei() {
        RecyclerView lista = principale.findViewById(R.id.recyclerView);
        // Banners sit at rows 6, 12, …, 42, which makes seven, and 39 + 7 = 46.
        assertEquals(46, lista.getAdapter().getItemCount());
        for (int posizione = 0; posizione < 46; posizione++) {
            // Row 0 is excluded explicitly, since 0 % 6 is also 0 but that row holds a song.
            boolean banner = posizione > 0 && posizione % 6 == 0;
            assertEquals("row " + posizione, banner, Ospite.riga(principale, posizione) instanceof Banner);
        }
        // Each banner shifts later songs down one row: row 7 holds title 6, and row 45, after
        // seven banners, holds title 38.
        assertEquals(Elenco.CANZONE_TITLE[6], ((TextView) Ospite.riga(principale, 7).findViewById(R.id.rv_name)).getText());
        assertEquals(Elenco.CANZONE_TITLE[38], ((TextView) Ospite.riga(principale, 45).findViewById(R.id.rv_name)).getText());
    }

    @Test
    public void tocoSuUnaRigaSuonaLaCanzoneEFermaQuellaDiPrima() {
        Ospite.riga(principale, 8).findViewById(R.id.rv_linearlayout).performClick();
        MediaPlayer prima = (MediaPlayer) Ospite.campo(principale, "mediaPlayer");
        // Row 8 follows the banner at 6, so it plays song 7; the player's source is the
        // android.resource URI built from that raw id.
        assertEquals(DataSource.toDataSource("android.resource://com.ixrotia.muslim/" + Elenco.CANZONE_URL[7]),
                shadowOf(prima).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(prima).getState());

        Ospite.riga(principale, 1).findViewById(R.id.rv_linearlayout).performClick();
        // END is the state after release, so the first player was released and not only stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(prima).getState());
        MediaPlayer seconda = (MediaPlayer) Ospite.campo(principale, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(seconda).getState());
        // The taps also step the ad singleton's adCount, which reads 1 after these two.
        assertEquals(1, Ospite.campo(AnnunciUtilita.getInstance(), "adCount"));
    }
}
