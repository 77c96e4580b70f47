/*
 * Robolectric tests of the start screen, which asks for the server address, refuses a blank one,
 * stores a typed one through SessionManagerForIP and then opens the login screen and finishes.
 * When an address is already stored, the screen opens login at once without waiting for input.
 */
package in.evnedex.ecapkot.splash_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.activity.ActivtyLogin;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void asksForTheAddressRefusesABlankOneAndStoresATypedOne() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        EditText ip = (EditText) a.findViewById(R.id.splash_server_ip);
        assertTrue(ip.isShown());

        // Spaces alone count as blank.
        ip.setText("   ");
        a.findViewById(R.id.splash_save).performClick();
        assertEquals("Enter the server IP address", ShadowToast.getTextOfLatestToast());
        // After the refusal nothing is stored and no activity is started.
        assertFalse(new SessionManagerForIP(a).isLoggedIn());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A host with a port is kept exactly as typed.
        ip.setText("127.0.0.1:8080");
        a.findViewById(R.id.splash_save).performClick();
        SessionManagerForIP session = new SessionManagerForIP(a);
        assertTrue(session.isLoggedIn());
        assertEquals("127.0.0.1:8080", session.getUserDetails().get(SessionManagerForIP.KEY_SERVER_IP));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivtyLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aStoredAddressOpensTheLoginScreenAtOnce() {
        // The address is stored through the application context before the activity is built, so
        // the activity finds it when it is created.
        new SessionManagerForIP(RuntimeEnvironment.getApplication()).createLoginSession("127.0.0.1:1");
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivtyLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
