/*
 * Robolectric tests that drive the home screen and the split-order screen against the test
 * server's database, checking how table T5 is divided into lettered groups and how each group
 * opens its order. Small helpers tap grid cells by position, read the split dialog's group slots
 * as one string, find the showing dialog that holds a given view, and list T5's stored group
 * numbers. A second part renders the toolbar cart badge into bitmaps and compares them pixel by
 * pixel with freshly drawn badges of a known count. It then checks the notification list or the
 * toast that the cart icon brings up for a manager and for a captain.
 */
package in.evnedex.ecapkot;

import static in.evnedex.ecapkot.EcapKotMainTest.cells;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import in.evnedex.ecapkot.Util.BadgeDrawable;
import in.evnedex.ecapkot.activity.ActivityDineInTableGroup;
import in.evnedex.ecapkot.activity.ActivitySplitOrder;
import in.evnedex.ecapkot.activity.ActivityTakeOrderTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Native graphics mode makes Canvas drawing produce real pixels; the badge tests compare rendered
 * bitmaps with Bitmap.sameAs and depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableGroupTest extends AppTestBase {

    /**
     * Builds the cell's view from the adapter and passes the position as both position and row id,
     * which is what an item-click listener receives from a real tap.
     */
    private static void tap(GridView grid, int pos) {
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
    }

    /** The group slots of the table-group dialog, highlighted ones marked with "+". */
    private static String slots(GridView grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            // A slot counts as highlighted when its check layout's background is a ColorDrawable;
            // for five slots with the first three highlighted the result is "A+B+C+DE".
            sb.append(((TextView) v.findViewById(R.id.txt_table_group_position)).getText())
                    .append(v.findViewById(R.id.table_group_check_layout).getBackground() instanceof ColorDrawable ? "+" : "");
        }
        return sb.toString();
    }

    /** The showing dialog that holds the view: a late callback of an earlier test may show another dialog. */
    private static AlertDialog shown(int viewId) {
        // Scans every dialog shown so far, not just the latest, and returns the first one still
        // showing that contains the view, or null when none does; the cast assumes a
        // support-library AlertDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Rows come back in ascending table_group order, so after the first four slots are chosen this
     * yields [0, 1, 2, 3]: slot A maps to group 0.
     */
    private List<String> groups() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> r : server.rows("SELECT table_group FROM table_pos_group_check WHERE table_pos = 5 ORDER BY table_group")) {
            out.add(r.get("table_group"));
        }
        return out;
    }

    /**
     * The login is stored first because setup() runs the whole create, start and resume sequence,
     * and the screen is already live when it returns.
     */
    private ecap_kot_main home(String user, String pass) throws Exception {
        storeLogin(user, pass, true);
        return Robolectric.buildActivity(ecap_kot_main.class).setup().get();
    }

    @Test
    public void splitOrderTableGroupCheckAddsResetsAndOpensTheGroups() throws Exception {
        ecap_kot_main a = home("manager", "1234");
        // Menu row "14" leads to ActivitySplitOrder, which the next line launches from the intent
        // the home screen started.
        tapMenuRow(a, "14");
        final ActivitySplitOrder split = launch(shadowOf(a).getNextStartedActivity(), ActivitySplitOrder.class);
        final GridView tables = (GridView) split.findViewById(R.id.table_grid_view);
        // The table grid fills in asynchronously, so the test polls until a cell named T5 exists
        // before computing its position.
        waitUntil(() -> cells(tables, R.id.order_table_name).indexOf("T5") >= 0);

        tap(tables, cells(tables, R.id.order_table_name).indexOf("T5"));
        // On this screen, tapping T5 shows the group-check dialog instead of starting an activity;
        // the dialog is found by its grid view.
        waitUntil(() -> shown(R.id.list_view_table_group_check) != null);
        final AlertDialog d = shown(R.id.list_view_table_group_check);
        final GridView check = (GridView) d.findViewById(R.id.list_view_table_group_check);
        assertEquals("Table 'T5' Group", ((TextView) d.findViewById(R.id.title_table_group_check)).getText().toString());
        waitUntil(() -> "A+B+C+DE".equals(slots(check)));

        // Tapping slot index 3 highlights every slot up to and including D, and the four groups
        // are stored at once, as the database check shows.
        tap(check, 3);
        waitUntil(() -> "A+B+C+D+E".equals(slots(check)));
        assertEquals("[0, 1, 2, 3]", groups().toString());

        // The neutral button resets the split: every highlight clears and T5's group rows are
        // deleted.
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> "ABCDE".equals(slots(check)));
        assertTrue(groups().isEmpty());
        // Confirming with no slot chosen is refused with a toast, and the dialog stays open for
        // the next step.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please Select Group", ShadowToast.getTextOfLatestToast());
        // Both the four-group split and the reset are audited under the same option code; the wait
        // ends once exactly these two rows exist.
        waitUntil(() -> server.rows("SELECT id FROM audit_log WHERE option_code = 'MB02' AND description IN (?, ?)",
                "T5 was split to 4 groups", "Reset Split Table - T5").size() == 2);

        // After the reset, tapping index 1 highlights A through B, just as tapping index 3
        // highlighted up to D.
        tap(check, 1);
        waitUntil(() -> "A+B+CDE".equals(slots(check)));
        // Confirming with groups chosen closes the dialog and opens the group screen for T5,
        // passing its position and name as string extras.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(split).getNextStartedActivity();
        assertEquals(ActivityDineInTableGroup.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("table_pos"));
        assertEquals("T5", next.getStringExtra("table_name"));
        assertFalse(d.isShowing());
    }

    @Test
    public void tappingT5OpensItsGroupsAndAGroupOpensItsOrder() throws Exception {
        // group B's order was placed at 12:58 today
        server.rows("SELECT * FROM FINAL TABLE (UPDATE orders SET order_date = DATEADD('MINUTE', 778, CAST(CURRENT_DATE AS TIMESTAMP)) WHERE id = 3)");
        // Unlike the split screen, the home grid's T5 cell starts the group screen directly.
        ecap_kot_main a = home("manager", "1234");
        final GridView tables = (GridView) a.findViewById(R.id.table_grid_view);
        waitUntil(() -> cells(tables, R.id.order_table_name).indexOf("T5") >= 0);
        tap(tables, cells(tables, R.id.order_table_name).indexOf("T5"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("5", next.getStringExtra("table_pos"));
        final ActivityDineInTableGroup g = launch(next, ActivityDineInTableGroup.class);
        assertEquals("T5 Group", g.getTitle().toString());
        final GridView groups = (GridView) g.findViewById(R.id.table_grid_view);
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            labels.add(((TextView) groups.getAdapter().getView(i, null, groups).findViewById(R.id.order_table_no)).getText().toString());
        }
        // Groups holding an order show a suffix after the slash; the free group C shows only its
        // name.
        assertEquals("[T5A / 4, T5B / 2, T5C]", labels.toString());
        View b = groups.getAdapter().getView(1, null, groups);
        // Tile B shows order 3's time, which the update set to 778 minutes after midnight, that is
        // 12 hours 58 minutes, rendered on a 12-hour clock.
        assertEquals("12:58 PM", ((TextView) b.findViewById(R.id.order_table_time)).getText().toString());
        // white text on the dark tile
        assertEquals(Color.WHITE, ((TextView) b.findViewById(R.id.order_table_no)).getCurrentTextColor());

        // A group with an order opens that order.
        tap(groups, 1);
        // getNextStartedActivity consumes the intent, so the later check for group C sees only the
        // intent started after that tap.
        next = shadowOf(g).getNextStartedActivity();
        assertEquals(ActivityTakeOrderTab.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("orderid"));
        assertEquals("1", next.getStringExtra("tableGroup"));
        assertEquals("T5", next.getStringExtra("tpos"));
        assertEquals("5", next.getStringExtra("table_id"));

        // The free group C gets a new order (cover 1, the user as captain), which then opens.
        tap(groups, 2);
        // peek leaves the intent queued for the read below; the test relies on the new order row
        // being stored by the time the intent exists.
        waitUntil(() -> shadowOf(g).peekNextStartedActivity() != null);
        // Group C is stored as table_group 2, matching the zero-based slot index used by the split
        // dialog.
        String order = server.rows("SELECT id FROM orders WHERE table_pos = 5 AND table_group = 2").get(0).get("id");
        assertEquals("[{cover=1, waiter_id=1, cancel=0}]",
                server.rows("SELECT cover, waiter_id, cancel FROM orders WHERE id = ?", order).toString());
        next = shadowOf(g).getNextStartedActivity();
        assertEquals(order, next.getStringExtra("orderid"));
        assertEquals("2", next.getStringExtra("tableGroup"));
    }

    /**
     * Bounds are set before drawing because a Drawable's bounds start empty and it would draw
     * nothing; a fixed 64 by 64 ARGB bitmap makes any two renderings comparable pixel for pixel.
     */
    private static Bitmap drawn(Drawable badge) {
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        badge.setBounds(0, 0, 64, 64);
        badge.draw(new Canvas(bmp));
        return bmp;
    }

    /**
     * A fresh BadgeDrawable with the given count serves as the reference image that the toolbar
     * badge must match.
     */
    private static Bitmap badge(String count) {
        BadgeDrawable b = new BadgeDrawable(RuntimeEnvironment.getApplication());
        b.setCount(count);
        return drawn(b);
    }

    @Test
    public void cartBadgeCountsTheAlertsAndTheCartListsThem() throws Exception {
        final ecap_kot_main a = home("manager", "1234");
        final Toolbar bar = (Toolbar) a.findViewById(R.id.toolbar);
        // The badge on the cart icon shows the seed's 2 alerts, drawn as a BadgeDrawable counting "2".
        waitUntil(() -> drawn(((LayerDrawable) bar.getMenu().findItem(R.id.action_cart).getIcon())
                .findDrawableByLayerId(R.id.ic_badge)).sameAs(badge("2")));
        // Shows that the count actually changes the rendering; otherwise every sameAs comparison
        // here would pass for any count.
        assertFalse(badge("2").sameAs(badge("0")));

        shadowOf(a).clickMenuItem(R.id.action_cart);
        waitUntil(() -> shown(R.id.list_category) != null);
        AlertDialog d = shown(R.id.list_category);
        assertEquals("Notifications", ((TextView) d.findViewById(R.id.category_search_title)).getText().toString());
        ListView list = (ListView) d.findViewById(R.id.list_category);
        List<String> rows = new ArrayList<>();
        // Each row is flattened to these six text fields, each followed by '|', giving one
        // comparable string per alert.
        int[] ids = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5,
                R.id.alert_category_notification_msg};
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            for (int id : ids) {
                sb.append(((TextView) row.findViewById(id)).getText()).append('|');
            }
            rows.add(sb.toString());
        }
        assertEquals("[T1|Ground Floor|1|1|Paneer Tikka (1)|This item has been bumped|, "
                + "T1|Ground Floor|1|1|Butter Naan (2)|This item has been bumped|]", rows.toString());
        // The negative button closes the list; idle() lets the dismissal run before the check.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void aUserWithoutAlertsGetsNoBadgeAndNoList() throws Exception {
        // The captain's tables (4, 5, 6) and orders have no late or bumped KOT lines.
        final ecap_kot_main a = home("captain", "2222");
        final Toolbar bar = (Toolbar) a.findViewById(R.id.toolbar);
        // Waits until the badge layer is a BadgeDrawable before rendering it, so the comparison is
        // made against the badge itself.
        waitUntil(() -> ((LayerDrawable) bar.getMenu().findItem(R.id.action_cart).getIcon())
                .findDrawableByLayerId(R.id.ic_badge) instanceof BadgeDrawable);
        // Compared with a freshly drawn "0" badge; the earlier check that "2" and "0" render
        // differently gives this comparison its meaning.
        assertTrue(drawn(((LayerDrawable) bar.getMenu().findItem(R.id.action_cart).getIcon())
                .findDrawableByLayerId(R.id.ic_badge)).sameAs(badge("0")));
        shadowOf(a).clickMenuItem(R.id.action_cart);
        // With no alerts the cart gives a toast instead of the list, and no showing dialog holds
        // the list view.
        waitUntil(() -> "No Notification".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(R.id.list_category));
    }
}
