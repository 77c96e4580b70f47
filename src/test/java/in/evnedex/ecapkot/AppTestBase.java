package in.evnedex.ecapkot;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import in.evnedex.ecapkot.db_controller.SessionManagerForBranch;
import in.evnedex.ecapkot.db_controller.SessionManagerForIP;
import in.evnedex.ecapkot.db_controller.SessionManagerForLogin;
import in.evnedex.ecapkot.standin.PrinterStandIn;
import in.evnedex.ecapkot.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the stand-in server for each test and stores its address as the splash screen would. Printing tests
 * start the printer stand-in (its fixed port is the one the data's printer rows name) with startPrinter().
 */
@Config(shadows = AppTestBase.KeepLoopjHandlers.class)
public abstract class AppTestBase {

    /**
     * loopj 1.4.4 hands each answer to the main looper through a handler that holds the app's response handler only
     * weakly: a garbage collection between the answer and the looper's turn drops the callback without a word (seen
     * as orders whose number never came). This keeps every response handler of a test reachable.
     */
    @Implements(AsyncHttpResponseHandler.class)
    public static class KeepLoopjHandlers {
        static final List<Object> KEPT = new CopyOnWriteArrayList<Object>();
        @RealObject
        AsyncHttpResponseHandler real;

        @Implementation
        protected void __constructor__() {
            KEPT.add(real);
            Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
        }
    }

    protected StandInServer server;
    protected PrinterStandIn printer;
    protected Application app;

    @Before
    public void startStandIn() {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0);
        new SessionManagerForIP(app).createLoginSession(server.address());
    }

    /**
     * Lets the screens' calls still on their way be answered first: once the stand-in stops they would fail, and
     * their "Server PC" alerts would come up in the next test.
     */
    @After
    public void stopStandIn() throws Exception {
        int n;
        do {
            n = server.requests.size();
            Thread.sleep(300);
        } while (n != server.requests.size());
        KeepLoopjHandlers.KEPT.clear();
        if (printer != null) {
            printer.stop();
        }
        server.stop();
    }

    protected void startPrinter() {
        printer = PrinterStandIn.start();
    }

    /** Logs in as ActivtyLogin.redirectToDineInHomePage does, from the stand-in's verifylogin.php row. */
    protected void storeLogin(String uname, String pass, boolean withBranch) throws Exception {
        JSONObject obj = new JSONArray(get("verifylogin.php?uname=" + uname + "&pass=" + pass)).getJSONObject(0);
        new SessionManagerForLogin(app).createLoginSession(obj.get("id").toString(), obj.get("waiter_name").toString(),
                obj.get("user_name").toString(), obj.get("password").toString(), obj.get("tables_assigned").toString(),
                obj.get("kot_emp_type").toString(), obj.get("branch_id").toString(), obj.get("unlimited_access").toString(),
                obj.get("access_code").toString(), obj.get("cs_db_name_cap").toString(), obj.get("cs_db_uname_cap").toString(),
                obj.get("cs_db_pass_cap").toString());
        SessionManagerForBranch branch = new SessionManagerForBranch(app);
        if (withBranch) {
            branch.createBranchSession(obj.get("branch_id").toString(), obj.get("branch_name").toString(),
                    obj.get("branch_description").toString(), obj.get("table_count").toString(), "true",
                    obj.get("allow_items").toString(), obj.get("zone_dine_in").toString(),
                    obj.get("zone_takeaway").toString(), obj.get("zone_delivery").toString());
        } else {
            branch.changeBranch();
        }
    }

    protected String get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://" + server.address() + "/ecap_kot_php/" + pathAndQuery).openStream();
             Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Runs the main looper (loopj posts its callbacks there) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Boolean ok;
            try {
                ok = condition.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            if (Boolean.TRUE.equals(ok)) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Taps the navigation menu's child row whose hidden submenu_id is id. */
    public static void tapMenuRow(Activity a, String id) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.navigationmenu);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                View v = ad.getChildView(g, c, false, null, list);
                if (id.equals(((TextView) v.findViewById(R.id.submenu_id)).getText().toString())) {
                    list.expandGroup(g);
                    list.performItemClick(v, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), ad.getChildId(g, c));
                    idle();
                    return;
                }
            }
        }
        fail("no menu row " + id);
    }

    /** Lets pending loads answer without moving the clock: idles until no request has come for a while. */
    protected void quiet() throws Exception {
        int n = -1;
        long since = System.currentTimeMillis();
        while (System.currentTimeMillis() - since < 500) {
            idle();
            Thread.sleep(20);
            if (server.requests.size() != n) {
                n = server.requests.size();
                since = System.currentTimeMillis();
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity an Intent names, as the system would. */
    public static <T extends Activity> T launch(Intent next, Class<T> type) {
        assertTrue(next != null && type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Starts the activity that the given one started last. */
    public static <T extends Activity> T launchNext(Activity from, Class<T> type) {
        return launch(shadowOf(from).getNextStartedActivity(), type);
    }

    /** Taps the home grid's table once it shows. */
    protected static void tapTable(ecap_kot_main home, String name) throws Exception {
        final GridView grid = (GridView) home.findViewById(R.id.table_grid_view);
        waitUntil(() -> EcapKotMainTest.cells(grid, R.id.order_table_name).contains(name));
        int pos = EcapKotMainTest.cells(grid, R.id.order_table_name).indexOf(name);
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, grid.getAdapter().getItemId(pos));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Draws a view (a window's decor view) into target/screens/NAME.png. */
    public static File savePng(View view, String name) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
