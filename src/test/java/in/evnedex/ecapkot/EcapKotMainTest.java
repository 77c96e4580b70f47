/*
 * Checks that the home activity, given a stored manager login and branch, shows the branch name,
 * seven table cells with their booked states and three drawer zones. The static cells helper is
 * shared by the other home-screen tests to read one text view out of every grid cell.
 */
package in.evnedex.ecapkot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcapKotMainTest extends AppTestBase {

    /**
     * Builds a fresh view for each adapter position through getView and reads the text view with
     * the given id, so the list keeps adapter order; a null adapter gives an empty list instead of
     * failing.
     */
    public static List<String> cells(GridView grid, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter ad = grid.getAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            View v = ad.getView(i, null, grid);
            out.add(((TextView) v.findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void homeShowsBranchZonesAndTables() throws Exception {
        storeLogin("manager", "1234", true);
        final ecap_kot_main a = Robolectric.buildActivity(ecap_kot_main.class).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.table_grid_view);
        final RecyclerView zones = (RecyclerView) a.findViewById(R.id.drawerRecyclerView);
        // The grid and the drawer are filled asynchronously, so the test polls until all seven
        // cells and a zone adapter exist before asserting anything.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7 && zones.getAdapter() != null);
        assertEquals("Main Branch", ((TextView) a.findViewById(R.id.kot_login_branch)).getText().toString());
        // T5 appears twice in the server data, so a repeated name in the grid is expected here.
        assertEquals("[T1, T2, T3, T4, T5, T5, T6]", cells(grid, R.id.order_table_name).toString());
        // occupied tables carry booked 0, free ones -1
        assertEquals("[0, -1, -1, -1, 0, 0, -1]", cells(grid, R.id.order_table_booked_status).toString());
        // Three drawer entries: position 0 shows every table and positions 1 and 2 each filter to
        // one zone, as HomeBranchTest exercises.
        assertEquals(3, zones.getAdapter().getItemCount());
    }
}
