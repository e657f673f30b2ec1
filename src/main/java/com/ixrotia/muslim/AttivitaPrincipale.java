/*
 * Builds the song list screen. On creation it starts the StartApp ads and the consent check, and
 * turns Elenco's parallel title and resource arrays into Canzone objects. It passes them to the
 * RecyclerView adapter along with itself as the click callback, then puts a banner in the
 * placeholder. Each row tap arrives in onItemClicked, which releases the previous MediaPlayer
 * before creating the next; onDestroy releases the last one. mediaPlayer is the only state these
 * calls share.
 */
package com.ixrotia.muslim;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The song list. A tap on a row plays that song, stopping the one that played before.
 */
public class AttivitaPrincipale extends AppCompatActivity implements CanzonesRVAdapter.AdapterCallback {

    /**
     * Player of the song now playing; null before the first tap and after fermaCanzone.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attivita_principale);

        AnnunciUtilita.getInstance().initStartApp(this);
        AnnunciConsenso.updateConsentStatus(this);

        List<Canzone> canzones = new ArrayList<>();
        // Index i becomes the song's id and must also be valid in CANZONE_URL, so that array needs
        // at least as many entries as the titles.
        for (int i = 0; i < Elenco.CANZONE_TITLE.length; i++) {
            canzones.add(new Canzone(i, Elenco.CANZONE_TITLE[i], Elenco.CANZONE_URL[i]));
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CanzonesRVAdapter(this, canzones, this, this));

        AnnunciUtilita.getInstance().showBannerAd(this, findViewById(R.id.adPlaceHolder));
    }

    @Override
    public void onItemClicked(int position){
        // Releasing first keeps two songs from ever playing at once.
        fermaCanzone();
        // position is the song's index in Elenco, not the list row: the row after the banner at 6
        // reports song 7 for row 8.
        mediaPlayer = MediaPlayer.create(this, Elenco.CANZONE_URL[position]);
        mediaPlayer.start();
    }

    /**
     * A no-op when nothing plays; otherwise it stops, releases and clears, so a second call also
     * does nothing.
     */
    private void fermaCanzone(){
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy(){
        fermaCanzone();
        super.onDestroy();
    }
}
