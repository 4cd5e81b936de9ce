/*
 * Robolectric tests of the asset app's login and main menu, run on the JVM against AssetServer,
 * which is started once for the whole class. Each test builds activities with Robolectric, clicks
 * their views and then calls await, which sleeps and drains the main looper until a condition
 * holds, because the replies arrive on other threads. The login test checks that a rejected
 * password leaves the login screen open with a toast. It then checks that the right password
 * finishes that screen, starts MenuActivity and stores the user name in the static loginmap of
 * com.telrito.activity.LoginActivity. The menu test writes that map itself, opens each entry's
 * screen from its started intent and waits for the screen's lists to get rows.
 */
package com.telrito.webview_html_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrito.activity.BzActivity;
import com.telrito.activity.CjActivity;
import com.telrito.activity.DbActivity;
import com.telrito.activity.FhActivity;
import com.telrito.activity.PanDianActivity;
import com.telrito.scanmantest.R;
import com.telrito.stub.AssetServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The asset app's start: login against the server stand-in, then each menu entry's screen. */
@RunWith(RobolectricTestRunner.class)
public class AssetAppTest {

    /**
     * Static and run once before either test, so both tests talk to the same running server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AssetServer.start();
    }

    /** Runs the main looper until the condition holds (the screens load on their own threads). */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, ending early once the condition is
        // true; idle() runs the tasks posted to the main thread, which is where results from
        // background work reach the views.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This last check turns a timeout into a test failure that carries the given message.
        assertTrue(what, done.getAsBoolean());
    }

    private static void login(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // The click is what sends the request, so both fields have to be filled before it.
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheRightOneOpensTheMenu() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, "user01", "wrong");
        await("reply shown", () -> ShadowToast.getLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A null here shows the rejected login started nothing, so the same call after the second
        // login can only see the menu intent.
        assertNull(shadowOf(login).getNextStartedActivity());

        login(login, "user01", "123456");
        // The login screen finishing is taken as the sign of success; the same instance is reused,
        // with its fields overwritten by the second login.
        await("menu opened", login::isFinishing);
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The fully qualified class here is not the unqualified LoginActivity built above, which
        // resolves to this test's package.
        assertEquals("user01", com.telrito.activity.LoginActivity.loginmap.get("username"));
    }

    private static Activity open(Activity menu, int entry, Class<?> screen) {
        menu.findViewById(entry).performClick();
        // Under Robolectric the click only records the intent, so the screen is built from that
        // intent to hand it the extras the menu set.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
    }

    private static void assertFilled(Activity screen, int... lists) throws InterruptedException {
        for (int id : lists) {
            ListView list = screen.findViewById(id);
            // The adapter can still be null before the data arrives, hence the null check before
            // getCount; the message uses the id's entry name, e.g. "bz_listview filled".
            await(screen.getResources().getResourceEntryName(id) + " filled",
                    () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        }
    }

    @Test
    public void eachMenuEntryOpensItsScreenWithItsListsFilled() throws Exception {
        // Writes the user name a login would store, so the menu can run without logging in; the
        // static value stays set for later tests in the same JVM.
        com.telrito.activity.LoginActivity.loginmap.put("username", "user01");
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertFilled(open(menu, R.id.menu_bz, BzActivity.class), R.id.bz_listview, R.id.listview_bz_history);
        assertFilled(open(menu, R.id.menu_cj, CjActivity.class), R.id.cj_listview, R.id.listview_cj_history);
        assertFilled(open(menu, R.id.menu_fh, FhActivity.class), R.id.fh_listview, R.id.listview_fh_history);
        assertFilled(open(menu, R.id.menu_db, DbActivity.class), R.id.listview_db_history);
        assertFilled(open(menu, R.id.menu_pd, PanDianActivity.class), R.id.orderlistview);
        assertFilled(open(menu, R.id.menu_ly, ClaimActivity.class), R.id.ly_listview, R.id.listview_ly_history);
        assertFilled(open(menu, R.id.menu_dh, PageActivity.class), R.id.phonelistview);
        // Two entries open PageActivity; for this one the check is a group name shown in a
        // TextView rather than a filled list.
        Activity gr = open(menu, R.id.menu_gr, PageActivity.class);
        TextView group = gr.findViewById(R.id.gr_group_tz);
        // Fails at once if the layout lacks the view, instead of waiting out the timeout on a null
        // reference.
        assertNotNull(group);
        await("group shown", () -> "装维一组".equals(group.getText().toString()));
    }
}
