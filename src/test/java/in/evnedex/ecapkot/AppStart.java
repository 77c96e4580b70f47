/*
 * Runs the app once from the splash screen to a refused login. It types the server's address into
 * the splash field and saves it, then launches the activity that the splash screen started. On
 * that screen it enters manager / 1234, taps login and waits for the "Access Denied." dialog. The
 * server and printer are started before any activity and stopped in finally, so a failed step
 * still closes them.
 */
package in.evnedex.ecapkot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import in.evnedex.ecapkot.activity.ActivtyLogin;
import in.evnedex.ecapkot.splash_activity.SplashActivity;
import in.evnedex.ecapkot.standin.PrinterStandIn;
import in.evnedex.ecapkot.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): runs the app in Robolectric against the stand-in server (with the printer
 * stand-in its printer rows name), from the splash screen to a login that the licence check refuses, and
 * saves a PNG of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        PrinterStandIn printer = PrinterStandIn.start();
        try {
            System.out.println("Stand-in server at " + server.address() + ", printer stand-in at " + printer.address());
            // setup() takes the activity through create, start and resume, so its views exist
            // before findViewById is called.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ((EditText) splash.findViewById(R.id.splash_server_ip)).setText(server.address());
            shot(splash.getWindow().getDecorView(), "1-splash");
            // Saving starts the next activity; launchNext reads that recorded Intent and builds
            // ActivtyLogin from it.
            splash.findViewById(R.id.splash_save).performClick();

            final ActivtyLogin login = AppTestBase.launchNext(splash, ActivtyLogin.class);
            ((EditText) login.findViewById(R.id.username)).setText("manager");
            ((EditText) login.findViewById(R.id.password)).setText("1234");
            shot(login.getWindow().getDecorView(), "2-login");
            // The login answer comes back through the main looper, so the dialog only appears
            // while waitUntil idles it.
            login.findViewById(R.id.login_icon).performClick();
            AppTestBase.waitUntil(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                // Before any dialog, or while the latest one has no message view, the check
                // returns false and the loop keeps polling.
                TextView m = d == null ? null : (TextView) d.findViewById(android.R.id.message);
                return m != null && m.getText().toString().startsWith("Access Denied.");
            });
            AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
            // The cast holds because the dialog that met the condition above is still the latest
            // one.
            shot(refused.getWindow().getDecorView(), "3-login-refused-by-licence-check");
            System.out.println("Login refused: " + ((TextView) refused.findViewById(android.R.id.message)).getText());
        } finally {
            printer.stop();
            server.stop();
        }
    }

    /**
     * Idles the main looper first so that posted layout and drawing work runs before the view is
     * drawn. It then prints the path of the file that savePng wrote.
     */
    private static void shot(android.view.View v, String name) throws Exception {
        AppTestBase.idle();
        System.out.println("Saved " + AppTestBase.savePng(v, name).getAbsolutePath());
    }
}
