/*
 * Exercises the buttons of a list row. The heart toggles a favorite flag in AssistenteBaseDati,
 * swaps its drawable, shows a toast, and keeps its state across rebinding and a new screen. The
 * more dialog copies a song to Ringtones once and makes it the default ringtone, notification or
 * alarm through a test media store provider. A refused settings write gives no success toast, and
 * confirming with no choice or cancelling copies nothing. Share opens a chooser with the title and
 * the store link. Positions are list rows, so after the banner at 6 a row shows the song one index
 * lower.
 */
package com.ixrotia.muslim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CanzonesRVAdapterTest {

    private AttivitaPrincipale principale;

    @Before
    public void prepara() throws Exception {
        Ospite.azzera();
        principale = Ospite.principale(null);
    }

    /**
     * The heart's drawable resource id at a list row.
     */
    private int cuore(int posizione) {
        return cuore(Ospite.riga(principale, posizione));
    }

    private static int cuore(View riga) {
        ImageView cuore = riga.findViewById(R.id.add_to_favorite);
        // Robolectric records the resource a drawable came from, which tells the filled heart from
        // the empty one.
        return shadowOf(cuore.getDrawable()).getCreatedFromResId();
    }

    /** Binds the row shown at {@code riga} to {@code posizione}, as a scroll does, and returns its heart. */
    private int rilega(int riga, int posizione) {
        RecyclerView lista = principale.findViewById(R.id.recyclerView);
        // Reuses the holder shown at riga for another position, so a heart left from the row's
        // former song would show if binding did not reset it.
        RecyclerView.ViewHolder vista = lista.findViewHolderForAdapterPosition(riga);
        lista.getAdapter().bindViewHolder(vista, posizione);
        return cuore(vista.itemView);
    }

    private AlertDialog piu(int posizione) {
        Ospite.riga(principale, posizione).findViewById(R.id.more).performClick();
        // The dialog opened last is the one from the more button.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void cuoreAggiungeETogliePreferitoERestaDopoIlRiavvio() {
        AssistenteBaseDati baseDati = new AssistenteBaseDati(principale);
        Ospite.riga(principale, 1).findViewById(R.id.add_to_favorite).performClick();
        SQLiteDatabase db = baseDati.getReadableDatabase();
        assertTrue(baseDati.getCanzone(1, "favorite"));
        // getCanzone closes the database after reading, which also closes the handle opened above.
        assertFalse(db.isOpen());
        assertEquals(R.drawable.ic_added_in_favorite, cuore(1));
        assertEquals(R.drawable.ic_added_in_favorite, rilega(1, 1));
        assertEquals(principale.getString(R.string.added_to_favorite), ShadowToast.getTextOfLatestToast());

        Ospite.riga(principale, 1).findViewById(R.id.add_to_favorite).performClick();
        assertFalse(baseDati.getCanzone(1, "favorite"));
        assertEquals(R.drawable.ic_add_to_favorite, cuore(1));
        assertEquals(R.drawable.ic_add_to_favorite, rilega(1, 1));
        assertEquals(principale.getString(R.string.removed_from_favorite), ShadowToast.getTextOfLatestToast());

        Ospite.riga(principale, 7).findViewById(R.id.add_to_favorite).performClick();
        // A new screen reads the flag back from the database: row 7, song 6, stays filled while
        // row 8 stays empty.
        principale = Ospite.principale(null);
        assertEquals(R.drawable.ic_added_in_favorite, cuore(7));
        assertEquals(R.drawable.ic_add_to_favorite, cuore(8));

        // the row of song 6, recycled for song 7
        assertEquals(R.drawable.ic_add_to_favorite, rilega(7, 8));
    }

    @Test
    public void suoneriaENotificaCopianoIlFileUnaVoltaEDiventanoPredefinite() throws Exception {
        // Registered under the media store authority so that the app's inserts and deletes reach
        // this provider; it answers a delete that matches nothing with 0.
        Ospite.MediaStoreOspite media = Robolectric.setupContentProvider(Ospite.MediaStoreOspite.class, MediaStore.AUTHORITY);
        AlertDialog dialogo = piu(0);
        // The three choices are ringtone, alarm and notification at indexes 0, 1 and 2, as the
        // checks below show; 0 and 2 are picked together.
        assertEquals(3, dialogo.getListView().getCount());
        dialogo.getListView().performItemClick(null, 0, 0);
        dialogo.getListView().performItemClick(null, 2, 2);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets work posted to the main looper finish before the file and settings are read.
        shadowOf(Looper.getMainLooper()).idle();

        File file = new File(Environment.getExternalStorageDirectory(), "Ringtones/" + Elenco.CANZONE_TITLE[0] + ".mp3");
        try (InputStream grezzo = principale.getResources().openRawResource(Elenco.CANZONE_URL[0])) {
            assertArrayEquals(grezzo.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        // The provider numbers rows from 1, so the ringtone's insert gets 1 and the notification's
        // 2: each type gets its own media row.
        String righe = MediaStore.Audio.Media.getContentUriForPath(file.getPath()) + "/";
        assertEquals(Uri.parse(righe + 1), RingtoneManager.getActualDefaultRingtoneUri(principale, RingtoneManager.TYPE_RINGTONE));
        assertEquals(Uri.parse(righe + 2), RingtoneManager.getActualDefaultRingtoneUri(principale, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(Elenco.CANZONE_TITLE[0], media.righe.get(2L).getAsString(MediaStore.MediaColumns.TITLE));
        // One toast per type set; the last is the notification's success message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(principale.getString(R.string.notification_set_success), ShadowToast.getTextOfLatestToast());

        // the file is copied once: a second confirm keeps it as it is
        Files.write(file.toPath(), new byte[] {1});
        // The one-byte file stays one byte, so the copy is skipped, and the alarm's insert gets
        // the next row, 3.
        dialogo = piu(0);
        dialogo.getListView().performItemClick(null, 1, 1);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, file.length());
        assertEquals(Uri.parse(righe + 3), RingtoneManager.getActualDefaultRingtoneUri(principale, RingtoneManager.TYPE_ALARM));
    }

    /** A device that refuses to change system settings, as one does without WRITE_SETTINGS. */
    @Implements(Settings.System.class)
    public static class SistemaSenzaPermesso {
        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String nome, String valore, int utente) {
            // Every Settings.System write fails the way a device without the permission makes it
            // fail.
            throw new SecurityException("WRITE_SETTINGS not granted");
        }
    }

    @Test
    @Config(shadows = SistemaSenzaPermesso.class)
    public void suoneriaNonImpostataNonDaMessaggioDiSuccesso() {
        Robolectric.setupContentProvider(Ospite.MediaStoreOspite.class, MediaStore.AUTHORITY);
        AlertDialog dialogo = piu(0);
        dialogo.getListView().performItemClick(null, 0, 0);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Not a single toast: the failed write shows no success message.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void confermaSenzaSceltaOAnnullaNonCopianoNulla() {
        // Positive with nothing picked, and negative after a pick: neither may copy a file or show
        // a toast.
        for (int bottone : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            AlertDialog dialogo = piu(1);
            if (bottone == DialogInterface.BUTTON_NEGATIVE) {
                dialogo.getListView().performItemClick(null, 0, 0);
            }
            dialogo.getButton(bottone).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Row 1 holds song 1, since it comes before the banner.
            assertFalse(new File(Environment.getExternalStorageDirectory(), "Ringtones/" + Elenco.CANZONE_TITLE[1] + ".mp3").exists());
            assertEquals(0, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void condividiApreUnaSceltaConIlTitoloEIlLink() {
        // Banners at rows 6 and 12 put song 11 at row 13.
        Ospite.riga(principale, 13).findViewById(R.id.share_canzone).performClick();
        Intent scelta = shadowOf(principale).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
        Intent invio = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invio.getAction());
        assertEquals("text/plain", invio.getType());
        String testo = invio.getStringExtra(Intent.EXTRA_TEXT);
        // The title must appear in single quotes in the shared text.
        assertTrue(testo, testo.contains("'" + Elenco.CANZONE_TITLE[11] + "'"));
        assertTrue(testo, testo.contains("https://play.google.com/store/apps/details?id=com.ixrotia.muslim"));
    }
}
