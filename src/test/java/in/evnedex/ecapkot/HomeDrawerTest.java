/*
 * Tests the home activity's menu rows and navigation view actions other than the branch dialog:
 * tile-view and client-print switches saved into their session managers, the server-IP change and
 * log-out flows, audit rows written when a waiter holding the access codes changes branch or IP,
 * and the floating buttons that start take-away and delivery orders. The helpers wrap the latest
 * dialog, button presses followed by idle, and reading the toast left by a menu row tapped by id.
 * Results are checked both in the app's session managers and in the rows held by the test server.
 */
package in.evnedex.ecapkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import in.evnedex.ecapkot.activity.ActivityTakeAway;
import in.evnedex.ecapkot.activity.ActivtyLogin;
import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForCategoryTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForClientSidePrintCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForItemTilesViewCheck;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import in.evnedex.ecapkot.splash_activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest extends AppTestBase {

    private static ecap_kot_main home() {
        // Unlike HomeBranchTest's helper, this does not wait for the grid, since these tests only
        // use menus, dialogs and stored state.
        return Robolectric.buildActivity(ecap_kot_main.class).setup().get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) latestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Runs pending main-looper work so the dialog's callbacks finish before the next
        // assertion.
        idle();
    }

    private static String toastAfter(ecap_kot_main a, String id) {
        // Clearing the toast first means a row that shows no toast returns null instead of an
        // earlier message.
        ShadowToast.reset();
        tapMenuRow(a, id);
        return ShadowToast.getTextOfLatestToast();
    }

    private String itemTiles() {
        return new SessionManagerForItemTilesViewCheck(app).getItemTilesViewDetails().get("ecap_kot_item_tiles_view");
    }

    private String categoryTiles() {
        return new SessionManagerForCategoryTilesViewCheck(app).getCategoryTilesViewDetails().get("ecap_kot_category_tiles_view");
    }

    private String clientPrint() {
        return new SessionManagerForClientSidePrintCheck(app).getClientSidePrintDetails().get("ecap_kot_client_side_print");
    }

    /**
     * Asserts the switch's stored starting state, flips it and saves with the positive button; the
     * caller then checks the toast and the stored value.
     */
    private static void turnSwitchAndSave(ecap_kot_main a, String id, int switchId, boolean wasOn) {
        tapMenuRow(a, id);
        SwitchCompat s = (SwitchCompat) dialog().findViewById(switchId);
        assertEquals(wasOn, s.isChecked());
        s.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void tileViewAndClientPrintSwitchesAreSaved() throws Exception {
        storeLogin("manager", "1234", true);
        ecap_kot_main a = home();
        // client side print starts on: the home screen stores "1" when nothing was stored
        assertEquals("1", clientPrint());
        // Item tiles ("33") and category tiles ("35") start off and are turned on, while client
        // print ("36") starts on and is turned off; the stored values are "1" for on and "0" for
        // off.
        turnSwitchAndSave(a, "33", R.id.items_tile_view_switch, false);
        assertEquals("Item Tiles View Turned On", ShadowToast.getTextOfLatestToast());
        turnSwitchAndSave(a, "35", R.id.category_tile_view_switch, false);
        assertEquals("Category Tiles View Turned On", ShadowToast.getTextOfLatestToast());
        turnSwitchAndSave(a, "36", R.id.client_side_print_switch, true);
        assertEquals("Client Side Print Turned Off", ShadowToast.getTextOfLatestToast());
        assertEquals("1", itemTiles());
        assertEquals("1", categoryTiles());
        assertEquals("0", clientPrint());
        // the next prompt opens with the saved state
        tapMenuRow(a, "33");
        // Reopening row "33" checks the switch from the saved value, not from the dialog's
        // default.
        assertTrue(((SwitchCompat) dialog().findViewById(R.id.items_tile_view_switch)).isChecked());
    }

    @Test
    public void aWaiterWithoutTheCodesIsDeniedTheSwitches() throws Exception {
        storeLogin("waiter", "1111", true);
        ecap_kot_main a = home();
        assertEquals("Access Denied to Item Tiles View", toastAfter(a, "33"));
        assertEquals("Access Denied to Category Tiles View", toastAfter(a, "35"));
        assertEquals("Access Denied to Turn On/Off Client Side Print", toastAfter(a, "36"));
        // A refused row opens no dialog at all, and nothing is written to the two tile sessions.
        assertNull(latestDialog());
        assertNull(itemTiles());
        assertNull(categoryTiles());
        // Client print still holds the "1" the home screen stores by default, because the denied
        // switch never saved anything.
        assertEquals("1", clientPrint());
    }

    @Test
    public void changeServerIpNeedsAManagersAccessLoginThenClearsTheAddress() throws Exception {
        storeLogin("delivery", "3333", true);
        ecap_kot_main a = home();
        tapMenuRow(a, "31");
        // The delivery login may not change the IP itself, so confirming row "31" opens an
        // access-login dialog.
        press(AlertDialog.BUTTON_POSITIVE);
        AlertDialog access = dialog();
        ((EditText) access.findViewById(R.id.username)).setText("waiter");
        ((EditText) access.findViewById(R.id.password)).setText("1111");
        access.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Access Denied".equals(ShadowToast.getTextOfLatestToast()));
        // A waiter's credentials are refused, the dialog stays open, and the IP session is kept.
        assertTrue(new SessionManagerForIP(app).isLoggedIn());

        ((EditText) access.findViewById(R.id.username)).setText("manager");
        ((EditText) access.findViewById(R.id.password)).setText("1234");
        access.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Access Login Verified".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(access.isShowing());
        // Manager credentials clear both the IP session and the login, then restart the app at
        // SplashActivity.
        assertFalse(new SessionManagerForIP(app).isLoggedIn());
        assertFalse(new SessionManagerForLogin(app).isLoginId());
        assertTrue(a.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutReturnsToTheLoginScreenAndReleasesTheLicenceLog() throws Exception {
        storeLogin("manager", "1234", true);
        ecap_kot_main a = home();
        // Row "34" is Log Out; confirming it clears both the login and the branch.
        tapMenuRow(a, "34");
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new SessionManagerForLogin(app).isLoginId());
        assertFalse(new SessionManagerForBranch(app).isBranchId());
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivtyLogin.class.getName(), next.getComponent().getClassName());
        // verifylickey.php refuses the release; the app ignores the answer
        waitUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("/ecap_kot_php/verifylickey.php?") && r.contains("type=3")));
        // Launching the login screen runs its startup inside the test before the next login is
        // stored.
        launch(next, ActivtyLogin.class);

        // the side menu's Log Out clears the login but keeps the branch
        storeLogin("manager", "1234", true);
        ecap_kot_main b = home();
        ((NavigationView) b.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.log_out, 0);
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new SessionManagerForLogin(app).isLoginId());
        assertTrue(new SessionManagerForBranch(app).isBranchId());
        assertEquals(ActivtyLogin.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void branchAndIpChangesByAWaiterWithTheCodesAreAudited() throws Exception {
        storeLogin("waiter", "1111", true);
        tapMenuRow(home(), "31");
        press(AlertDialog.BUTTON_POSITIVE);
        // Without the codes, the waiter's IP change is refused and no audit row is written.
        assertEquals("Access Denied to Change Server IP", ShadowToast.getTextOfLatestToast());
        assertTrue(new SessionManagerForIP(app).isLoggedIn());

        // Grants the waiter MB01, MB06 and MB07 on the server, then logs in again so the app picks
        // up the new codes.
        server.rows("SELECT * FROM FINAL TABLE (UPDATE employee SET access_code = ? WHERE user_name = ?)", "MB01,MB06,MB07", "waiter");
        storeLogin("waiter", "1111", true);
        ecap_kot_main a = home();
        tapMenuRow(a, "32");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        // Changing the branch with MB07 finishes the activity and writes exactly one audit row.
        waitUntil(() -> server.rows("SELECT id FROM audit_log").size() == 1);

        storeLogin("waiter", "1111", true);
        tapMenuRow(home(), "31");
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new SessionManagerForIP(app).isLoggedIn());
        waitUntil(() -> server.rows("SELECT id FROM audit_log").size() == 2);
        assertEquals("[{option_code=MB07, username=Ravi, change_type=I, description=Branch was changed},"
                        + " {option_code=MB06, username=Ravi, change_type=I, description=Server IP was changed}]",
                server.rows("SELECT option_code, username, change_type, description FROM audit_log ORDER BY id").toString());
    }

    @Test
    public void theFabsBookATakeAwayAndADeliveryOrder() throws Exception {
        storeLogin("manager", "1234", true);
        ecap_kot_main a = home();
        View fab1 = a.findViewById(R.id.fab1);
        View fab2 = a.findViewById(R.id.fab2);
        // The main button opens the two mini buttons, which become clickable only while they are
        // shown.
        a.findViewById(R.id.fab).performClick();
        assertTrue(fab1.isClickable() && fab2.isClickable());
        // Each case holds the zone_type extra, the title of the take-away screen and the zone
        // value in the order row; take away is 1/2 and delivery is 2/3.
        String[][] cases = {{"1", "TAKE AWAY", "2"}, {"2", "DELIVERY", "3"}};
        View[] fabs = {fab1, fab2};
        for (int i = 0; i < 2; i++) {
            final String[] c = cases[i];
            fabs[i].performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(c[0], next.getStringExtra("zone_type"));
            assertEquals("", next.getStringExtra("del_ref_id"));
            ActivityTakeAway t = launch(next, ActivityTakeAway.class);
            assertEquals(c[1], t.getTitle().toString());
            // The new order has no table (table_pos -1) and carries the manager's waiter id 1.
            waitUntil(() -> server.rows("SELECT id FROM orders WHERE zone = ? AND table_pos = -1 AND waiter_id = 1", c[2]).size() == 1);
        }
        a.findViewById(R.id.fab).performClick();
        // A second tap on the main button closes the mini buttons, so neither can be clicked.
        assertFalse(fab1.isClickable() || fab2.isClickable());
    }
}
