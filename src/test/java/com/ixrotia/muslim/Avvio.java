/*
 * Runs the app along the users' path: the splash with its fetch, three seconds of looper time,
 * then the main screen opened with the splash's own intent. It then prints every row, the
 * placeholder's two ad views and the consent form's options. A row is recognised as a StartApp
 * banner when it has no favorite heart. Output goes to standard out and nothing is asserted.
 */
package com.ixrotia.muslim;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adz.ServerAdz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Starts the app as its users do, with Robolectric as the host and the ad-data stand-in on loopback,
 * and prints the main screen. Not a test: run it alone with mvn -q test -Dtest=Avvio
 */
@RunWith(RobolectricTestRunner.class)
public class Avvio {

    @Test
    public void avvia() throws Exception {
        Ospite.azzera();
        // The local server's URL goes into the adz.url property before the splash is built,
        // because the splash starts the fetch as soon as it is created.
        System.setProperty("adz.url", ServerAdz.avvia(ServerAdz.DATI, "com.ixrotia.muslim"));

        AttivitaSpruzzo spruzzo = Robolectric.buildActivity(AttivitaSpruzzo.class).setup().get();
        System.out.println("splash: progress bar " + visibile(spruzzo.findViewById(R.id.progressBar)));
        Ospite.attendiDati();
        System.out.println("ad data fetched: publisher id '" + AnnunciUtilita.getInstance().getAdPublisherId() + "'");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent prossima = shadowOf(spruzzo).getNextStartedActivity();
        System.out.println("after 3 s: splash finishing " + spruzzo.isFinishing() + ", opens " + prossima.getComponent().getShortClassName());

        // Opening the main screen with the intent the splash started keeps the path the same as on
        // a device.
        AttivitaPrincipale principale = Ospite.principale(prossima);
        System.out.println("== " + principale.getTitle());
        int righe = ((RecyclerView) principale.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
        for (int i = 0; i < righe; i++) {
            View riga = Ospite.riga(principale, i);
            ImageView cuore = riga.findViewById(R.id.add_to_favorite);
            // The heart reads filled only when its drawable was created from ic_added_in_favorite,
            // and empty otherwise.
            System.out.println(i + ": " + (cuore == null ? "[StartApp banner, " + visibile(riga) + "]"
                    : ((TextView) riga.findViewById(R.id.rv_name)).getText() + "  [heart "
                    + (shadowOf(cuore.getDrawable()).getCreatedFromResId() == R.drawable.ic_added_in_favorite ? "filled" : "empty")
                    + "] [more] [share]"));
        }
        LinearLayout annuncio = principale.findViewById(R.id.adPlaceHolder);
        // Child 0 is the AdMob view and child 1 the StartApp one, the order the banner test
        // checks.
        System.out.println("banner placeholder: AdMob " + visibile(annuncio.getChildAt(0)) + ", StartApp " + visibile(annuncio.getChildAt(1)));
        // The shadow returns the items as CharSequence values, hence the cast before joining them.
        System.out.println("consent form: " + (ShadowAlertDialog.getLatestAlertDialog() == null ? "not shown"
                : "shown, offering " + String.join(", ", (CharSequence[]) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems())));
    }

    /**
     * Any state but VISIBLE, INVISIBLE or GONE alike, prints hidden.
     */
    private static String visibile(View vista) {
        return vista.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
