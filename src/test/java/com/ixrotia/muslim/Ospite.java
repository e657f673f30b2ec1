package com.ixrotia.muslim;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import adz.ServerAdz;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric leaves to the tests and the launcher: a fresh AnnunciUtilita,
 * the ad-data stand-in, the main looper, media info, and a laid-out main screen.
 */
final class Ospite {

    /** Ad data in the server's form; %s are the interstitial id and clk. */
    static final String DATI = "{\"com.ixrotia.muslim\":{\"ADZ\":[{\"dev\":\"dev-1\",\"sta\":\"sta-1\","
            + "\"pub\":\"pub-1\",\"ban\":\"ban-1\",\"int\":\"%s\",\"clk\":\"%s\"}]}}";

    static void azzera() throws Exception {
        Field unico = AnnunciUtilita.class.getDeclaredField("annunciUtilita");
        unico.setAccessible(true);
        unico.set(null, null);
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Starts the ad-data stand-in over the given data and points the ad-data URL setting at it. */
    static void server(String dati) throws Exception {
        File file = File.createTempFile("adz", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), dati);
        System.setProperty("adz.url", ServerAdz.avvia(file.toPath(), "com.ixrotia.muslim"));
    }

    /** Fetches the given ad data as the splash does, and waits for it. */
    static void carica(String dati) throws Exception {
        server(dati);
        AnnunciUtilita.getInstance().startAdsTask();
        attendiDati();
    }

    /** Waits for the ad-data fetch that is running to be done. */
    static void attendiDati() throws InterruptedException {
        attendi(() -> (boolean) campo(AnnunciUtilita.getInstance(), "isAnunciosTaskDone"));
    }

    static void attendi(BooleanSupplier condizione) throws InterruptedException {
        long scadenza = System.currentTimeMillis() + 10_000;
        while (!condizione.getAsBoolean() && System.currentTimeMillis() < scadenza) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A private field of one of the app's objects. */
    static Object campo(Object oggetto, String nome) {
        try {
            Field campo = oggetto.getClass().getDeclaredField(nome);
            campo.setAccessible(true);
            return campo.get(oggetto);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the main screen (with the splash's intent, or none) and lays out all its rows. */
    static AttivitaPrincipale principale(Intent intent) {
        AttivitaPrincipale principale = Robolectric.buildActivity(AttivitaPrincipale.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lista = principale.findViewById(R.id.recyclerView);
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 100_000);
        return principale;
    }

    /**
     * The device's media store, as far as the app uses it: Robolectric's own refuses a delete that
     * matches no row, which a device answers with 0.
     */
    static class MediaStoreOspite extends ContentProvider {

        final Map<Long, ContentValues> righe = new HashMap<>();
        private long ultimo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues valori) {
            righe.put(++ultimo, valori);
            return ContentUris.withAppendedId(uri, ultimo);
        }

        @Override
        public int delete(Uri uri, String selezione, String[] argomenti) {
            int prima = righe.size();
            righe.values().removeIf(riga -> riga.getAsString(MediaStore.MediaColumns.DATA).equals(argomenti[0]));
            return prima - righe.size();
        }

        @Override
        public String getType(Uri uri) {
            ContentValues riga = righe.get(ContentUris.parseId(uri));
            return riga == null ? null : riga.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public Cursor query(Uri uri, String[] colonne, String selezione, String[] argomenti, String ordine) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues valori, String selezione, String[] argomenti) {
            return 0;
        }
    }

    static View riga(AttivitaPrincipale principale, int posizione) {
        RecyclerView lista = principale.findViewById(R.id.recyclerView);
        return lista.findViewHolderForAdapterPosition(posizione).itemView;
    }
}
