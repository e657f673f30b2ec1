/*
 * Splash screen that starts the ad configuration fetch and shows a progress bar. After a
 * three-second timer it opens AttivitaPrincipale and finishes itself.
 */
package com.ixrotia.muslim;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

public class AttivitaSpruzzo extends AppCompatActivity {

    private ProgressBar progressBar;
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attivita_spruzzo);

        // Started here so the ad ids can arrive while the splash is on screen.
        AnnunciUtilita.getInstance().startAdsTask();

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Opens the main activity after 3000 ms, unless the splash is left first. The ticks do
        // nothing.
        timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Intent intent = new Intent(getBaseContext(),AttivitaPrincipale.class);
                startActivity(intent);
                finish();
                progressBar.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from opening the main activity after the splash has been
        // destroyed.
        timer.cancel();
    }
}
