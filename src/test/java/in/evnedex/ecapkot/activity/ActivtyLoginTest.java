/*
 * Drives the login screen under Robolectric through four cases: a credential login that the
 * licence check turns away, the change-licence-key dialog, the change-server-IP flow guarded by a
 * manager access login, and the direct skip to the home screen when a login is already stored.
 * Each test builds ActivtyLogin fresh and reads the outcome from dialogs, toasts, the login and IP
 * session managers and the next started activity.
 */
package in.evnedex.ecapkot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import in.evnedex.ecapkot.AppTestBase;
import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import in.evnedex.ecapkot.ecap_kot_main;
import in.evnedex.ecapkot.splash_activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivtyLoginTest extends AppTestBase {

    /**
     * Reads the body text of a dialog through the platform message view; a dialog without that
     * view makes getText fail on null, so callers use it only on message dialogs.
     */
    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aLoginIsStoppedByTheLicenceCheck() throws Exception {
        final ActivtyLogin a = Robolectric.buildActivity(ActivtyLogin.class).setup().get();
        ((EditText) a.findViewById(R.id.username)).setText("manager");
        ((EditText) a.findViewById(R.id.password)).setText("1234");
        a.findViewById(R.id.login_icon).performClick();
        // The wait re-reads the latest dialog on each check because the denial appears after the
        // click returns; the prefix match ignores whatever text follows "Access Denied.".
        waitUntil(() -> message((AlertDialog) latestDialog()).startsWith("Access Denied."));
        assertTrue(latestDialog().isShowing());
        // A denied login must store no login session and start no activity, so the user stays on
        // this screen.
        assertFalse(new SessionManagerForLogin(a).isLoginId());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void changeLicenceKeyRefusesABlankKeyAndReportsARefusedOne() throws Exception {
        ActivtyLogin a = Robolectric.buildActivity(ActivtyLogin.class).setup().get();
        // With a blank key field the positive button only raises a toast, and the dialog has to
        // stay open for a second try.
        shadowOf(a).clickMenuItem(R.id.action_change_key);
        idle();
        AlertDialog d = (AlertDialog) latestDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please Enter Licence Key", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        ((EditText) d.findViewById(R.id.edittext_enter_lic)).setText("ABCD-1234");
        // A non-blank key passes the blank check; its refusal arrives asynchronously, hence the
        // wait, and by then the dialog has closed.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Please enter a valid key!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isShowing());
    }

    @Test
    public void changeServerIpNeedsAManagersAccessLoginThenReturnsToTheSplash() throws Exception {
        ActivtyLogin a = Robolectric.buildActivity(ActivtyLogin.class).setup().get();
        // The menu item first opens a confirmation dialog; its positive button leads to the access
        // login dialog read below.
        shadowOf(a).clickMenuItem(R.id.action_change_ip);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The same access dialog and its two fields are reused for all three attempts, so each
        // failed attempt must leave the dialog open.
        AlertDialog access = (AlertDialog) latestDialog();
        EditText user = (EditText) access.findViewById(R.id.username);
        EditText pass = (EditText) access.findViewById(R.id.password);

        user.setText("manager");
        pass.setText("wrong");
        access.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Invalid Username or Password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the IP session in place.
        assertTrue(new SessionManagerForIP(a).isLoggedIn());

        user.setText("waiter");
        pass.setText("1111");
        access.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Correct credentials for a non-manager are refused with a different toast, and the IP
        // session again survives.
        waitUntil(() -> "Access Denied".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new SessionManagerForIP(a).isLoggedIn());

        user.setText("manager");
        pass.setText("1234");
        access.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Access Login Verified".equals(ShadowToast.getTextOfLatestToast()));
        // Only the manager's login clears the IP session, finishes this screen and starts the
        // splash screen.
        assertFalse(new SessionManagerForIP(a).isLoggedIn());
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStoredLoginOpensTheDineInScreen() throws Exception {
        // With a stored login the screen forwards to the home screen during setup, with no input,
        // and finishes itself.
        storeLogin("waiter", "1111", true);
        ActivtyLogin a = Robolectric.buildActivity(ActivtyLogin.class).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ecap_kot_main.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
