/*
 * Robolectric tests drive the ordering screen's options menu for table T1 and check both what its
 * dialogs show and the rows the server behind AppTestBase ends up holding. Each test enters
 * through openT1, which stores a login, taps T1 on the home screen, launches the started ordering
 * screen and waits until it shows order "#1", so the order is loaded before any menu item is
 * clicked. The helpers find the showing dialog that holds a given view, locate adapter rows by the
 * text of one child view, and flatten view trees into text lists so rows and cards compare as
 * strings. Dialog work is followed by idle() or a waitUntil poll because the screen's results
 * arrive asynchronously.
 */
package in.evnedex.ecapkot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import in.evnedex.ecapkot.AppTestBase;
import in.evnedex.ecapkot.R;
import in.evnedex.ecapkot.ecap_kot_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The ordering screen's order menu: edit table, seating, cancel, refresh, customer and favourites. */
@RunWith(RobolectricTestRunner.class)
public class OrderMenuTest extends AppTestBase {

    /** Taps T1 (order 1 of Asha Rao, captain Ravi, cover 2) on the home screen and opens its order screen. */
    private ActivityTakeOrderTab openT1(String user, String pass) throws Exception {
        storeLogin(user, pass, true);
        ecap_kot_main home = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        tapTable(home, "T1");
        // The home screen answers the tap by starting an activity; launchNext builds that pending
        // activity, so it must already be queued.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        final ActivityTakeOrderTab tab = launchNext(home, ActivityTakeOrderTab.class);
        // The order number appears only once the order has loaded, which is the precondition for
        // every menu action below.
        waitUntil(() -> "#1".equals(text(tab, R.id.txt_kot_order_no)));
        return tab;
    }

    /**
     * Builds a fresh row view for each position with a null convertView and compares the text of
     * the child with the given id. It returns -1 while the adapter is unset or no row matches, so
     * callers can poll it with waitUntil until it reaches 0 or more. Every row must contain a
     * TextView with that id.
     */
    private static int position(AdapterView<?> list, int id, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The position is used as found, so callers first wait for the row to exist. The click carries
     * a freshly built row view and passes the position as both position and id, so the list's item
     * click listener runs as for a real tap.
     */
    private static void tap(AdapterView<?> list, int id, String text) {
        int pos = position(list, id, text);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The showing dialog that holds the view. */
    private static AlertDialog shown(int viewId) {
        // getShownDialogs also returns dialogs that were dismissed earlier, so isShowing picks the
        // one now on screen; the first match wins and is assumed to be an AlertDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Texts of all TextViews under a view, in order. */
    private static List<String> texts(View v, List<String> out) {
        // Walks the tree depth first. EditTexts and Buttons are TextViews, so their texts are
        // collected too and their children are not visited.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The favourite items card as drawn: its title and item rows. */
    @SuppressWarnings("unchecked")
    private static List<String> favourites(ActivityTakeOrderTab tab) {
        RecyclerView rv = (RecyclerView) tab.findViewById(R.id.recycler_view_fav_items);
        // The favourites card is one adapter item: only position 0, with view type 0, is created
        // and bound, and its title and item rows are read from that single view.
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        if (ad == null) {
            // With no adapter yet the list is empty, so size-based polls simply keep waiting.
            return new ArrayList<>();
        }
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
        ad.bindViewHolder(h, 0);
        List<String> out = texts(h.itemView, new ArrayList<>());
        // remove(Object) drops only the first empty string.
        out.remove("");
        return out;
    }

    /** Opens the menu's Edit Table, sets the cover, and the captain and seating if given, and taps Ok. */
    private static AlertDialog editTable(ActivityTakeOrderTab tab, String cover, String captain, boolean seating) throws Exception {
        // Returns the dialog so the caller can tell a refused entry, where it stays showing, from
        // an accepted one, where it closes.
        shadowOf(tab).clickMenuItem(R.id.action_edit_table);
        waitUntil(() -> shown(R.id.select_waiter) != null);
        AlertDialog d = shown(R.id.select_waiter);
        ((EditText) d.findViewById(R.id.editTextItemValue)).setText(cover);
        Spinner captains = (Spinner) d.findViewById(R.id.select_waiter);
        // A null captain leaves the spinner's current choice. Items are compared as strings and
        // the loop does not stop, so with duplicate names the last match is selected.
        for (int i = 0; captain != null && i < captains.getAdapter().getCount(); i++) {
            if (captain.equals(captains.getAdapter().getItem(i))) {
                captains.setSelection(i);
            }
        }
        ((SwitchCompat) d.findViewById(R.id.seating_switch)).setChecked(seating);
        // Lets the text, selection and switch changes settle before Ok reads them.
        idle();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return d;
    }

    @Test
    public void editTableChangesTheCoverAndCaptainOfTheOrder() throws Exception {
        final ActivityTakeOrderTab tab = openT1("manager", "1234");
        shadowOf(tab).clickMenuItem(R.id.action_edit_table);
        waitUntil(() -> shown(R.id.select_waiter) != null);
        AlertDialog d = shown(R.id.select_waiter);
        assertEquals("Edit Table 'T1'", ((TextView) d.findViewById(R.id.title_table_group_check)).getText().toString());
        assertEquals("2", ((EditText) d.findViewById(R.id.editTextItemValue)).getText().toString());
        assertEquals("Ravi", ((Spinner) d.findViewById(R.id.select_waiter)).getSelectedItem());
        // Cancel closes the dialog without changing the order.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // A cover of 50 is refused with a toast and the dialog stays open. It is dismissed by hand
        // so that shown() finds the next one.
        d = editTable(tab, "50", "Meena", false);
        assertTrue(ShadowToast.showedToast("Cover should not exceed 50!"));
        assertTrue(d.isShowing());
        d.dismiss();

        // A cover of 3 is accepted and closes the dialog; the header updates asynchronously, hence
        // the wait on the captain text.
        d = editTable(tab, "3", "Meena", false);
        assertFalse(d.isShowing());
        waitUntil(() -> "Meena".equals(text(tab, R.id.txt_kot_order_captain)));
        assertEquals("3", text(tab, R.id.txt_kot_order_cover));
        // The chosen captain is stored as waiter_id 3, and with the switch off seating_state is 0.
        assertEquals("{cover=3, waiter_id=3, seating_state=0}",
                server.rows("SELECT cover, waiter_id, seating_state FROM orders WHERE id = 1").get(0).toString());
    }

    @Test
    public void withSeatingOnAnAddedItemIsSeatedSeatBySeat() throws Exception {
        final ActivityTakeOrderTab tab = openT1("manager", "1234");
        // With the seating switch on, the order's seating_state becomes 1, so adding an item opens
        // the seating dialog.
        editTable(tab, "3", null, true);
        waitUntil(() -> "3".equals(text(tab, R.id.txt_kot_order_cover)));
        assertEquals("1", server.rows("SELECT seating_state FROM orders WHERE id = 1").get(0).get("seating_state"));

        final AdapterView<?> items = (AdapterView<?>) tab.findViewById(R.id.list_predefined_items_view);
        waitUntil(() -> position(items, R.id.list_predefined_item_name, "VEG SPRING ROLL") >= 0);
        tap(items, R.id.list_predefined_item_name, "VEG SPRING ROLL");
        waitUntil(() -> shown(R.id.customer_seating_grid_view) != null);
        AlertDialog d = shown(R.id.customer_seating_grid_view);
        // The order line just created for item 2, which the seating row below must point to.
        String line = server.rows("SELECT id FROM order_group WHERE order_id = 1 AND predefined_item_id = 2").get(0).get("id");
        assertEquals("VEG SPRING ROLL", ((TextView) d.findViewById(R.id.title_customer_seating)).getText().toString());
        final TextView qty = (TextView) d.findViewById(R.id.customer_seating_item_qty);
        // "0/1" reads as none of the line's single unit seated yet.
        assertEquals("Qty : 0/1", qty.getText().toString());
        final GridView seats = (GridView) d.findViewById(R.id.customer_seating_grid_view);
        // One seat per cover: the cover of 3 set above gives three seats.
        assertEquals(3, seats.getAdapter().getCount());
        final TableLayout mapping = (TableLayout) d.findViewById(R.id.customer_seating_table_layout);

        tap(seats, R.id.txt_table_seating_no, "2");
        // Seating the only unit on seat 2 adds a mapping row and one seating_arrangement row tied
        // to that line.
        waitUntil(() -> texts(mapping, new ArrayList<>()).toString().equals("[Veg Spring Roll (1), Seat 2 (1)]"));
        assertEquals("Qty : 1/1", qty.getText().toString());
        assertEquals("[{order_group_id=" + line + ", item_id=2, seating_no=2, kot_no=0, table_id=1, user_id=1, item_count=1}]",
                server.rows("SELECT order_group_id, item_id, seating_no, kot_no, table_id, user_id, item_count"
                        + " FROM seating_arrangement").toString());
        // With 1 of 1 already seated, a further seat is refused.
        tap(seats, R.id.txt_table_seating_no, "1");
        assertEquals("Limit exceeded", ShadowToast.getTextOfLatestToast());

        // Reset clears the line's seats; Close needs every item seated.
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Reset deletes the line's seating rows, and the reload then finds no data.
        waitUntil(() -> "No data available".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.rows("SELECT id FROM seating_arrangement").isEmpty());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please complete customer seating", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // Seating the unit again, this time on seat 1, lets Close finish.
        tap(seats, R.id.txt_table_seating_no, "1");
        waitUntil(() -> texts(mapping, new ArrayList<>()).toString().equals("[Veg Spring Roll (1), Seat 1 (1)]"));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void cancelOrderNeedsAccessAndAReasonThenFreesTheTable() throws Exception {
        // The waiter login lacks the cancel right: only a toast appears, and that screen is
        // finished so the manager's screen comes next.
        ActivityTakeOrderTab waiterTab = openT1("waiter", "1111");
        shadowOf(waiterTab).clickMenuItem(R.id.action_cancel_order);
        assertEquals("Access Denied to Cancel Dine In Order", ShadowToast.getTextOfLatestToast());
        waiterTab.finish();

        final ActivityTakeOrderTab tab = openT1("manager", "1234");
        shadowOf(tab).clickMenuItem(R.id.action_cancel_order);
        // The manager first gets a yes/no confirmation naming the order number, then a dialog for
        // the reason.
        AlertDialog ask = (AlertDialog) latestDialog();
        assertEquals("Cancel this order #1?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog reason = shown(R.id.edittext_cancel_order_reason);
        // An empty reason is refused and the screen stays open.
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("Please Enter Cancel Reason"));
        assertFalse(tab.isFinishing());

        // The menu is used again to reach a fresh reason dialog.
        shadowOf(tab).clickMenuItem(R.id.action_cancel_order);
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        reason = shown(R.id.edittext_cancel_order_reason);
        ((EditText) reason.findViewById(R.id.edittext_cancel_order_reason)).setText("Guest left");
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // A given reason cancels the order and finishes the screen.
        assertTrue(ShadowToast.showedToast("Order has been canceled"));
        assertTrue(tab.isFinishing());
        // The order is marked cancel = 1, the table has no open order left, and an audit entry
        // with option code MB14 names the order.
        waitUntil(() -> "1".equals(server.rows("SELECT cancel FROM orders WHERE id = 1").get(0).get("cancel")));
        assertTrue(server.rows("SELECT id FROM orders WHERE table_pos = 1 AND cancel = 0 AND checkout = 0").isEmpty());
        waitUntil(() -> !server.rows("SELECT id FROM audit_log WHERE option_code = 'MB14' AND description = ?",
                "Order Id 1 was canceled").isEmpty());
    }

    @Test
    public void theChosenCustomerIsSavedWithTheOrderAndTheirFavouritesFollowRefresh() throws Exception {
        final ActivityTakeOrderTab tab = openT1("manager", "1234");
        // Five entries: the card's title and four items ranked for the order's customer.
        waitUntil(() -> favourites(tab).size() == 5);
        assertEquals("[FAVORITE ITEMS, #5 Butter Naan, #7 Masala Chai, #1 Paneer Tikka, #4 Dal Makhani]",
                favourites(tab).toString());

        // Another device adds three spring rolls to the order; Refresh shows them among the favourites.
        get("insertordergroupitemdetails.php?order_id=1&item_id=2&value=3&item_price=160");
        shadowOf(tab).clickMenuItem(R.id.action_refresh_order);
        assertEquals("Refreshing Data", ShadowToast.getTextOfLatestToast());
        // The new line adds a sixth entry; at index 2 it sits after the title and two items.
        waitUntil(() -> favourites(tab).size() == 6);
        assertEquals("#2 Veg Spring Roll", favourites(tab).get(2));

        shadowOf(tab).clickMenuItem(R.id.action_add_customer);
        waitUntil(() -> shown(R.id.list_customer) != null);
        // The customer dialog opens with the order's current customer filled into the form; its
        // list holds two customers.
        AlertDialog d = shown(R.id.list_customer);
        AdapterView<?> list = (AdapterView<?>) d.findViewById(R.id.list_customer);
        assertEquals("Asha Rao", ((EditText) d.findViewById(R.id.edit_customer_name)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        // Tapping a list row fills the form, contact number included.
        tap(list, R.id.list_customer_full_name_text, "Vikram Shah");
        assertEquals("9988776655", ((EditText) d.findViewById(R.id.edit_customer_contact_no)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Order 1 is Vikram's now: Asha's closed order no longer counts.
        waitUntil(() -> !favourites(tab).contains("#4 Dal Makhani"));
        assertEquals("[FAVORITE ITEMS, #2 Veg Spring Roll, #5 Butter Naan, #7 Masala Chai, #1 Paneer Tikka]",
                favourites(tab).toString());
        assertTrue(ShadowToast.showedToast("Customer information was saved"));
        // The order row now points at customer 2.
        assertEquals("2", server.rows("SELECT customer_id FROM orders WHERE id = 1").get(0).get("customer_id"));
    }

    @Test
    public void aNewCustomerIsAddedToTheOrderButNotTwice() throws Exception {
        final ActivityTakeOrderTab tab = openT1("manager", "1234");
        shadowOf(tab).clickMenuItem(R.id.action_add_customer);
        waitUntil(() -> shown(R.id.list_customer) != null);
        AlertDialog d = shown(R.id.list_customer);
        // The form holds the order's customer: adding it again is refused.
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> "Already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());

        ((EditText) d.findViewById(R.id.edit_customer_name)).setText("Rahul Mehta");
        ((EditText) d.findViewById(R.id.edit_customer_contact_no)).setText("9000011111");
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // A new name and contact number are added, linked to the order as customer 3, and the
        // dialog closes.
        waitUntil(() -> !d.isShowing());
        assertTrue(ShadowToast.showedToast("Customer information was added & saved"));
        assertEquals("[{id=3, customer_name=Rahul Mehta, contact_no=9000011111}]",
                server.rows("SELECT c.id, c.customer_name, c.contact_no FROM orders o JOIN customer c ON c.id = o.customer_id"
                        + " WHERE o.id = 1").toString());
    }
}
