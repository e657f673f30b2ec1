/*
 * Checks the splash screen. It shows a progress bar and starts the ad-data fetch. Only after three
 * seconds of main-looper time does it open AttivitaPrincipale and finish itself.
 */
package com.ixrotia.muslim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AttivitaSpruzzoTest {

    @Before
    public void prepara() throws Exception {
        Ospite.azzera();
        // The server must be up before the splash is built, since building it starts the fetch.
        Ospite.server(String.format(Ospite.DATI, "int-1", "3"));
    }

    @Test
    public void spruzzoMostraLaBarraAvviaIlRecuperoEApreLaPrincipaleDopoTreSecondi() throws Exception {
        AttivitaSpruzzo spruzzo = Robolectric.buildActivity(AttivitaSpruzzo.class).setup().get();
        assertTrue(spruzzo.findViewById(R.id.progressBar).isShown());

        // The fetch finishes off the main thread; attendiDati idles the looper while polling the
        // done flag.
        Ospite.attendiDati();
        assertEquals("pub-1", AnnunciUtilita.getInstance().getAdPublisherId());
        // The data is in, but no looper time has passed, so nothing has started and the splash is
        // still open.
        assertNull(shadowOf(spruzzo).getNextStartedActivity());
        assertFalse(spruzzo.isFinishing());

        // Advancing the clock three seconds runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent prossima = shadowOf(spruzzo).getNextStartedActivity();
        assertEquals(AttivitaPrincipale.class.getName(), prossima.getComponent().getClassName());
        assertTrue(spruzzo.isFinishing());
    }
}
