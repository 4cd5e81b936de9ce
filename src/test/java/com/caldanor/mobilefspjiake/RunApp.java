/*
 * Drives one app session from system properties that main sets: run starts each class named in
 * run.servers through its static start(), grants the run.grant permissions, launches the named
 * activity with a launcher intent, then for each action calls act, settle and snapshot, in that
 * order. stack is the back stack: open pushes onto it, while follow pushes activities the top one
 * started and pops finished ones, driving their lifecycles; act and snapshot work on its top
 * entry. Started activities and services are picked up only inside follow, so settle must run
 * after the launch and after every action. toasts counts the toasts already reported.
 */
package com.caldanor.mobilefspjiake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app for a person, outside the test suite (surefire skips it: no *Test name):
 *
 *   mvn -q test-compile exec:exec@run-app -Drun.activity=com.caldanor.mobilefspjiake.PlatformActivity \
 *       -Drun.actions=click:ok,type:name=abc,enter:name,row:list=2,back,wait:2000 -Drun.servers=Cls1,Cls2
 *
 * args[0] is the activity class, args[1] the comma-separated actions; -Drun.grant names permissions
 * granted before the start (as if the user had allowed them); -Drun.servers names stand-in
 * server classes whose static start() runs first. The activity is launched as Android's launcher
 * does; startActivity/startActivityForResult are followed to the next activity and results are
 * handed back on finish. After the start and after each action it lets the main looper, delayed
 * posts and background threads settle, then prints the view tree (and any dialog or toast) and
 * writes a PNG under target/run-app/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the screenshots (only for this launcher)
public class RunApp {

    /** One activity on the back stack: its controller and the request code it was started with. */
    private static final class Entry {
        /**
         * stopped records whether the controller has been taken through stop, so an activity that
         * comes back is restarted only if it was stopped, and a finishing one is not stopped
         * twice.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * -1 for a plain start; a value of 0 or more means the activity below gets
         * onActivityResult with it when this one finishes.
         */
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * The last element is the top activity; an empty stack means the app has closed, which ends
     * settle and fails any further action.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Runs the main looper's queued work and advances its clock to delayed posts.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private int toasts;
    /**
     * Counts start commands across all services, so each gets the next number starting from 1.
     */
    private int startId;

    public static void main(String[] args) {
        // The runner loads this class again inside Robolectric's sandbox, so hand over by property.
        System.setProperty("runapp.activity", args.length > 0 ? args[0] : "");
        System.setProperty("runapp.actions", args.length > 1 ? args[1] : "");
        Result result = JUnitCore.runClasses(RunApp.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        // Exit code 0 only when the run test passed; each failure's stack trace goes to stderr
        // first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Servers are started before the app; an unset property splits into one blank item, which
        // is skipped.
        for (String server : System.getProperty("run.servers", "").split(",")) {
            if (server.isBlank()) continue;
            // start is static, hence invoke(null); its return value is only printed.
            Object url = Class.forName(server.trim()).getMethod("start").invoke(null);
            System.out.println("== server " + server.trim() + " at " + url);
        }
        for (String permission : System.getProperty("run.grant", "").split(",")) {
            if (!permission.isBlank()) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.trim());
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // A launcher intent with FLAG_ACTIVITY_NEW_TASK, as for a start from outside any activity;
        // requestCode -1 marks a plain start.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(pkg, System.getProperty("runapp.activity")))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launch, -1);
        Path out = Paths.get(System.getProperty("runapp.out", "target/run-app"));
        Files.createDirectories(out);
        int step = 0;
        // Up to 5000 ms of app time for the launch to settle before the first snapshot, which is
        // step 0.
        settle(5000);
        snapshot(out, step++, "launched");
        for (String action : System.getProperty("runapp.actions", "").split(",")) {
            if (action.isBlank()) continue;
            // An action after the last activity has finished fails the run instead of being
            // ignored.
            if (stack.isEmpty()) throw new IllegalStateException("the app has closed; left: " + action);
            act(action.trim());
            settle(5000);
            // Characters other than letters, digits, _, = and - become -, so a first action
            // click:ok is written as step-1-click-ok.png.
            snapshot(out, step++, action.trim().replaceAll("[^A-Za-z0-9_=-]", "-"));
        }
    }

    private void act(String action) throws Exception {
        // Splits at the first colon only, so values may hold colons: type:name=a:b gives name
        // "name" and value "a:b".
        String[] kv = action.split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "";
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        // The top activity and the latest dialog are read before dispatch, so back goes to a
        // showing dialog rather than to the activity behind it.
        Activity activity = stack.get(stack.size() - 1).activity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        switch (kv[0]) {
            case "back":
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else activity.onBackPressed();
                return;
            case "wait":
                long ms = Long.parseLong(arg);
                // Real sleep is capped at 2000 ms for background threads while the looper clock
                // advances by the full time: wait:5000 sleeps 2 s and moves the clock 5 s.
                Thread.sleep(Math.min(ms, 2000)); // real time for background threads
                main.idleFor(Duration.ofMillis(ms));
                return;
            default:
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // a showing popup's own content view (a drop-down list, mostly without an id) is named "popup"
        boolean inPopup = name.equals("popup") && popup != null && popup.isShowing();
        // Names are resolved to ids through resources; a popup's content view is used as it is,
        // without an id lookup.
        int id = inPopup ? View.NO_ID : idOf(activity, name);
        View v = inPopup ? popup.getContentView() : find(activity, dialog, id);
        // When no view has the id, click falls back to the options menu item with that id; every
        // other action, or a click with no such item, fails with the exception below.
        if (v == null && kv[0].equals("click") && shadowOf(activity).clickMenuItem(id)) return;
        if (v == null) throw new IllegalArgumentException("no view with id " + name);
        switch (kv[0]) {
            case "click":
                v.performClick();
                break;
            case "type":
                v.requestFocus();
                ((TextView) v).setText(value);
                break;
            case "enter":
                TextView tv = (TextView) v;
                // Only the action bits of imeOptions count: an editor with actionDone gets
                // onEditorAction(IME_ACTION_DONE), while one without an action gets an ENTER key
                // down and up.
                int ime = tv.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                if (ime > EditorInfo.IME_ACTION_NONE) {
                    tv.onEditorAction(ime);
                } else {
                    tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                }
                break;
            case "row":
                AdapterView<?> list = (AdapterView<?>) v;
                int n = Integer.parseInt(value);
                // Spinners take setSelection; other lists get an item click with the row view, the
                // position and the adapter's id for it.
                if (list instanceof AbsSpinner) {
                    list.setSelection(n);
                    break;
                }
                Adapter adapter = list.getAdapter();
                // Children are only the rows on screen, so the index is offset by the first
                // visible position, e.g. row 12 with 10 first is child 2; a row off screen is
                // built from the adapter instead.
                View row = list.getChildAt(n - list.getFirstVisiblePosition());
                if (row == null) row = adapter.getView(n, null, list);
                list.performItemClick(row, n, adapter.getItemId(n));
                break;
            default:
                throw new IllegalArgumentException("unknown action " + kv[0]);
        }
    }

    private static int idOf(Activity activity, String name) {
        // The app's package is searched before android, so a name both of them define resolves to
        // the app's id; getIdentifier returns 0 when no id has that name.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id named " + name);
        return id;
    }

    /**
     * A showing dialog is in front of the activity, so it is searched first; where pages of a pager
     * repeat an id, the view on screen is meant.
     */
    private static View find(Activity activity, Dialog dialog, int id) {
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (v == null) v = onScreen(activity.getWindow().getDecorView(), id);
        // Falls back to findViewById when nothing visible matches, so a hidden view can still be
        // acted on.
        return v != null ? v : activity.findViewById(id);
    }

    private static View onScreen(View v, int id) {
        // Depth first: a match counts only if it is shown and has a visible area, and the first
        // match in child order wins.
        if (v.getId() == id && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Starts the activity an intent names the way Android would, on top of the stack. */
    private void open(Intent intent, int requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An intent with no component is resolved through the package manager; no match leaves
            // component null, and the intent is reported as leaving the app.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info != null) component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<?> cls = null;
        try {
            if (component != null) cls = Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            // outside the app
        }
        // Anything that is not an Activity class on the classpath, such as another app's
        // component, is only printed.
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            System.out.println("== leaves the app: " + intent);
            return;
        }
        System.out.println("== starts " + cls.getName() + (requestCode >= 0 ? " for result " + requestCode : ""));
        Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The caller is paused before the new activity is set up and stopped only afterwards, the
        // order of Android's own activity lifecycle.
        if (caller != null) caller.controller.pause();
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> c =
                Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        // as Android does for startActivityForResult: the started one can ask who called it
        if (caller != null && requestCode >= 0) shadowOf(c.get()).setCallingActivity(caller.activity().getComponentName());
        c.setup();
        stack.add(new Entry(c, requestCode));
        if (caller != null) {
            caller.controller.stop();
            caller.stopped = true;
        }
    }

    /**
     * Runs the main looper, follows started and finished activities, advances the clock to delayed
     * posts (up to budgetMs of app time) and gives background threads real time until all is quiet.
     */
    private void settle(long budgetMs) throws Exception {
        // The budget is app time from now: with 5000 ms, a post due in 8 s is not run by this
        // call.
        long end = SystemClock.uptimeMillis() + budgetMs;
        int quiet = 0;
        // Settled means six rounds in a row, about 300 ms of real time, with nothing followed,
        // nothing due and the looper idle; any work resets the count.
        while (quiet < 6 && !stack.isEmpty()) {
            main.idle();
            if (follow()) {
                quiet = 0;
                continue;
            }
            Duration next = main.getNextScheduledTaskTime();
            long now = SystemClock.uptimeMillis();
            // getNextScheduledTaskTime is zero when nothing is scheduled; otherwise the clock
            // jumps straight to that post, never backwards, so a 3000 ms delay costs no real time.
            if (!next.isZero() && next.toMillis() <= end) {
                main.idleFor(Duration.ofMillis(Math.max(0, next.toMillis() - now)));
                quiet = 0;
                continue;
            }
            // Nothing is due within the budget: sleep 50 ms so background threads can post, then
            // count a quiet round only if the looper is still idle.
            Thread.sleep(50);
            quiet = main.isIdle() ? quiet + 1 : 0;
        }
    }

    /** Builds newly started activities and closes finished ones; true if anything changed. */
    private boolean follow() throws Exception {
        boolean changed = false;
        Intent service; // started services run as on Android: created, then handed the start command
        // Service starts are drained first; each is created and then given the next startId, as a
        // started service is on Android.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("== starts service " + service.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(cls, service).create().startCommand(0, ++startId);
            changed = true;
        }
        ShadowActivity.IntentForResult started;
        // Only the top activity's started intents are read; each one opened becomes the new top,
        // so its own starts are read on the next pass of the loop.
        while (!stack.isEmpty()
                && (started = shadowOf(stack.get(stack.size() - 1).activity()).getNextStartedActivityForResult()) != null) {
            open(started.intent, started.requestCode);
            changed = true;
        }
        // Walks from top to bottom, so a removal doesn't shift the indexes still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity().isFinishing()) continue;
            stack.remove(i);
            changed = true;
            System.out.println("== finishes " + e.activity().getClass().getName());
            // After the removal, i equals the size only when e was the top entry: from a stack of
            // 3, removing index 2 leaves size 2.
            if (i == stack.size()) { // it was on top: the one below comes back with its result
                e.controller.pause();
                if (i > 0) {
                    Entry below = stack.get(i - 1);
                    // The one below is restarted if it was stopped, given the result if this one
                    // was started for a result, and only then resumed.
                    if (below.stopped) below.controller.restart();
                    below.stopped = false;
                    if (e.requestCode >= 0) {
                        ShadowActivity done = shadowOf(e.activity());
                        shadowOf(below.activity()).callOnActivityResult(e.requestCode, done.getResultCode(), done.getResultIntent());
                    }
                    below.controller.resume();
                }
            }
            // A top entry is still running and is stopped here; entries below the top were stopped
            // when open covered them.
            if (!e.stopped) e.controller.stop();
            e.controller.destroy();
        }
        return changed;
    }

    private void snapshot(Path out, int step, String label) throws Exception {
        System.out.println("== step " + step + ": " + label);
        // Reports a toast only when the count grew since the last snapshot, and then only the
        // latest text.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        if (stack.isEmpty()) {
            System.out.println("(the app has closed)");
            return;
        }
        Activity activity = stack.get(stack.size() - 1).activity();
        System.out.println("activity: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        // The activity window's FLAG_SECURE also decides whether the dialog's screenshot is black.
        boolean secure = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
        dump(root, "");
        png(root, secure, out.resolve("step-" + step + "-" + label + ".png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            dump(dialog.getWindow().getDecorView(), "  ");
            png(dialog.getWindow().getDecorView(), secure, out.resolve("step-" + step + "-" + label + "-dialog.png"));
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("popup:");
            dump(popup.getContentView(), "  ");
        }
    }

    /** A window with FLAG_SECURE shows black in screenshots, as on a device. */
    private static void png(View root, boolean secure, Path png) throws Exception {
        // A view not laid out yet has no size and gets no file, because Bitmap.createBitmap
        // rejects a zero width or height.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        if (secure) bitmap.eraseColor(Color.BLACK);
        else root.draw(new Canvas(bitmap));
        try (OutputStream os = Files.newOutputStream(png)) {
            // Quality 100 is passed, but PNG is lossless and ignores it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   screenshot: " + png.toAbsolutePath() + (secure ? " (FLAG_SECURE: black)" : ""));
    }

    private static void dump(View v, String indent) {
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry, such as those from View.generateViewId, throw
                // Resources.NotFoundException and are printed without a name.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) { /* generated id */ }
        }
        // Position is relative to the parent, as getLeft and getTop are, printed as [left,top
        // widthxheight].
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
          .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) sb.append(" hidden");
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
