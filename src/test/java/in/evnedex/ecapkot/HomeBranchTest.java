/*
 * Exercises the home activity's branch and zone handling: filtering the grid by a drawer zone, the
 * manual refresh, which tables each role sees, the branch picker shown when no branch is stored,
 * and the change-branch flow with its access checks. The private helpers open the activity and
 * wait for its asynchronously loaded grid to settle, click drawer zones and pick rows in the
 * branch dialog. Each test first stores a login through storeLogin, whose last flag decides
 * whether a branch is stored as well. Afterwards the outcome is read back through the branch and
 * IP session managers and the next started activity.
 */
package in.evnedex.ecapkot;

import static in.evnedex.ecapkot.EcapKotMainTest.cells;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeBranchTest extends AppTestBase {

    /**
     * Waits first for the expected names, then for the same adapter object to be seen on five
     * polls in a row. onCreate and onResume each install a new adapter, so asserting on the first
     * match could read a grid that is replaced a moment later.
     */
    private static ecap_kot_main home(String names) throws Exception {
        final ecap_kot_main a = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.table_grid_view);
        waitUntil(() -> names.equals(cells(grid, R.id.order_table_name).toString()));
        // onCreate and onResume each load the grid: wait until it has stayed the same for a while
        final Object[] last = {null};
        // One-element arrays let the lambda update its counters, because captured locals must stay
        // effectively final.
        final int[] same = {0};
        waitUntil(() -> {
            // Compares adapter identity, not contents: any newly installed adapter resets the
            // count to 0.
            same[0] = last[0] == grid.getAdapter() ? same[0] + 1 : 0;
            last[0] = grid.getAdapter();
            return same[0] >= 5;
        });
        return a;
    }

    private static String title(ecap_kot_main a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static void chooseZone(ecap_kot_main a, final int pos) throws Exception {
        final RecyclerView zones = (RecyclerView) a.findViewById(R.id.drawerRecyclerView);
        // A view holder exists only once the recycler view has laid out and bound that position,
        // so clicking earlier would hit null.
        waitUntil(() -> zones.findViewHolderForAdapterPosition(pos) != null);
        zones.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    private static AlertDialog branchDialog() throws Exception {
        // The branch dialog appears asynchronously; the wait also requires its list to be
        // inflated, since chooseBranch looks it up by id.
        waitUntil(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.list_branch_view) != null);
        return (AlertDialog) latestDialog();
    }

    private static void chooseBranch(AlertDialog d, int pos) {
        ListView list = (ListView) d.findViewById(R.id.list_branch_view);
        // Passes a freshly built row view with both position and id set to pos, which drives the
        // list's item click listener the way a tap would.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    @Test
    public void aZoneInTheEndDrawerFiltersTheGrid() throws Exception {
        storeLogin("manager", "1234", true);
        ecap_kot_main a = home("[T1, T2, T3, T4, T5, T5, T6]");
        GridView grid = (GridView) a.findViewById(R.id.table_grid_view);
        assertEquals("DINE IN", title(a));

        // With this data, position 2 is Terrace (T5, T5, T6), position 1 is Ground Floor (T1 to
        // T4) and position 0 is every table under DINE IN; the toolbar title follows the chosen
        // zone.
        chooseZone(a, 2);
        waitUntil(() -> "[T5, T5, T6]".equals(cells(grid, R.id.order_table_name).toString()));
        assertEquals("Terrace", title(a));

        chooseZone(a, 1);
        waitUntil(() -> "[T1, T2, T3, T4]".equals(cells(grid, R.id.order_table_name).toString()));
        assertEquals("Ground Floor", title(a));

        chooseZone(a, 0);
        waitUntil(() -> "[T1, T2, T3, T4, T5, T5, T6]".equals(cells(grid, R.id.order_table_name).toString()));
        assertEquals("DINE IN", title(a));
    }

    @Test
    public void refreshShowsAnOrderOpenedElsewhere() throws Exception {
        storeLogin("manager", "1234", true);
        ecap_kot_main a = home("[T1, T2, T3, T4, T5, T5, T6]");
        GridView grid = (GridView) a.findViewById(R.id.table_grid_view);
        get("insertordertabledetails.php?branch_id=1&table_pos=2&cover=3&waiter_id=2");
        idle();
        // The order for table position 2 was inserted on the server behind the screen, so T2 still
        // reads -1 until a refresh reloads the grid.
        assertEquals("[0, -1, -1, -1, 0, 0, -1]", cells(grid, R.id.order_table_booked_status).toString());

        shadowOf(a).clickMenuItem(R.id.action_refresh_table);
        assertEquals("Refreshing Tables", ShadowToast.getTextOfLatestToast());
        // After the refresh, T2's booked state turns from -1 to 0, and its cell shows the name of
        // the waiter with id 2 from the inserted order.
        waitUntil(() -> "[0, 0, -1, -1, 0, 0, -1]".equals(cells(grid, R.id.order_table_booked_status).toString()));
        assertEquals("Ravi", cells(grid, R.id.order_table_waiter_name).get(1));
    }

    @Test
    public void aWaiterSeesOnlyAssignedTablesAndNoDineInAccessSeesNone() throws Exception {
        storeLogin("waiter", "1111", true);
        // The waiter's grid holds only the three tables assigned to that login, unlike the
        // manager's seven.
        ecap_kot_main a = home("[T1, T2, T3]");
        assertEquals("[0, -1, -1]", cells((GridView) a.findViewById(R.id.table_grid_view),
                R.id.order_table_booked_status).toString());

        // the delivery person has no MB01: no tables, and the screen says so
        storeLogin("delivery", "3333", true);
        // Built directly rather than through home, because that helper waits for table names that
        // never arrive here.
        ecap_kot_main d = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        final TextView hint = (TextView) d.findViewById(R.id.hint_loading_table);
        waitUntil(() -> "Access Denied to KOT Dine In".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> d.getString(R.string.hint_no_tables_found).equals(hint.getText().toString()));
        GridView grid = (GridView) d.findViewById(R.id.table_grid_view);
        // The grid may end with either no adapter at all or an empty one, so the test accepts
        // both.
        assertTrue(grid.getAdapter() == null || grid.getAdapter().getCount() == 0);
    }

    @Test
    public void withNoStoredBranchTheChosenBranchIsStoredAndLoaded() throws Exception {
        // The false flag leaves no branch stored, so the activity opens the branch dialog instead
        // of loading tables.
        storeLogin("manager", "1234", false);
        ecap_kot_main a = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        AlertDialog d = branchDialog();
        ListView list = (ListView) d.findViewById(R.id.list_branch_view);
        // The branch list offers exactly one branch for this login.
        assertEquals(1, list.getAdapter().getCount());

        chooseBranch(d, 0);
        GridView grid = (GridView) a.findViewById(R.id.table_grid_view);
        waitUntil(() -> "[T1, T2, T3, T4, T5, T5, T6]".equals(cells(grid, R.id.order_table_name).toString()));
        // Picking the row dismisses the dialog and stores branch id 1, which is what lets the grid
        // load.
        assertFalse(d.isShowing());
        SessionManagerForBranch branch = new SessionManagerForBranch(app);
        assertTrue(branch.isBranchId());
        assertEquals("1", branch.getBranchDetails().get("branch_id"));
        // the row's name text is "name, description", and that is what a manager's choice stores
        assertEquals("Main Branch, Stand-in restaurant", branch.getBranchDetails().get("branch_name"));
        assertEquals("Main Branch, Stand-in restaurant", ((TextView) a.findViewById(R.id.kot_login_branch)).getText().toString());
    }

    @Test
    public void aWaitersBranchChoiceTakesTheMappedBranchInfo() throws Exception {
        storeLogin("waiter", "1111", false);
        ecap_kot_main a = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        // For a waiter, the stored branch name is the plain name without the description that a
        // manager's choice stores.
        chooseBranch(branchDialog(), 0);
        GridView grid = (GridView) a.findViewById(R.id.table_grid_view);
        waitUntil(() -> "[T1, T2, T3]".equals(cells(grid, R.id.order_table_name).toString()));
        assertEquals("Main Branch", new SessionManagerForBranch(app).getBranchDetails().get("branch_name"));
        assertEquals("Main Branch", ((TextView) a.findViewById(R.id.kot_login_branch)).getText().toString());
    }

    @Test
    public void changeBranchReopensTheBranchDialog() throws Exception {
        storeLogin("manager", "1234", true);
        ecap_kot_main a = home("[T1, T2, T3, T4, T5, T5, T6]");
        // Menu row "32" is Change Branch; confirming it finishes the activity and clears the
        // stored branch.
        tapMenuRow(a, "32");
        AlertDialog confirm = (AlertDialog) latestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertFalse(new SessionManagerForBranch(app).isBranchId());

        // Launches the intent the finished activity started: a fresh home activity, which, with no
        // branch stored, opens the branch dialog again.
        ecap_kot_main b = launch(shadowOf(app).getNextStartedActivity(), ecap_kot_main.class);
        AlertDialog d = branchDialog();
        ListView list = (ListView) d.findViewById(R.id.list_branch_view);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Main Branch, Stand-in restaurant", ((TextView) row.findViewById(R.id.list_branch_name_text)).getText().toString());
        // the row's carrier views stay out of sight
        for (int id : new int[] {R.id.list_branch_id_text, R.id.list_branch_tcount_text, R.id.list_branch_allow_items_text,
                R.id.list_branch_zone_dine_in, R.id.list_branch_zone_takeaway, R.id.list_branch_zone_delivery}) {
            // Every listed carrier view in the row must be GONE, so only the name text stays
            // visible.
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
        // The new activity stays open while its branch dialog waits for a choice.
        assertFalse(b.isFinishing());
    }

    @Test
    public void aWaiterNeedsMB07OrAManagersAccessLoginToChangeBranch() throws Exception {
        storeLogin("waiter", "1111", true);
        ecap_kot_main a = home("[T1, T2, T3]");
        // a change of server IP refused by MB06, then one cancelled at its access login, must not carry over
        tapMenuRow(a, "31");
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Row "31" is Change Server IP; the waiter lacks MB06 and is refused at once.
        assertEquals("Access Denied to Change Server IP", ShadowToast.getTextOfLatestToast());
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_change_ip, 0);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button cancels the access login, so no IP change takes place.
        idle();

        tapMenuRow(a, "32");
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Access Denied to Change Branch", ShadowToast.getTextOfLatestToast());
        // Without MB07 the menu row only shows a toast; the stored branch survives.
        assertTrue(new SessionManagerForBranch(app).isBranchId());

        // the navigation view's Change Branch asks a non-manager for an access login
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_change_branch, 0);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Through the navigation view, confirming opens an access-login dialog instead of refusing
        // straight away.
        idle();
        AlertDialog access = (AlertDialog) latestDialog();
        EditText user = (EditText) access.findViewById(R.id.username);
        EditText pass = (EditText) access.findViewById(R.id.password);
        user.setText("waiter");
        pass.setText("1111");
        access.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The waiter's own credentials do not grant the change, so the dialog stays open and the
        // branch remains stored.
        waitUntil(() -> "Access Denied".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new SessionManagerForBranch(app).isBranchId());

        user.setText("manager");
        pass.setText("1234");
        access.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Access Login Verified".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(access.isShowing());
        // Manager credentials close the dialog and clear the branch while the IP session stays
        // logged in, so the user is sent back to a fresh home activity.
        assertFalse(new SessionManagerForBranch(app).isBranchId());
        assertTrue(new SessionManagerForIP(app).isLoggedIn());
        assertTrue(a.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ecap_kot_main.class.getName(), next.getComponent().getClassName());
    }
}
