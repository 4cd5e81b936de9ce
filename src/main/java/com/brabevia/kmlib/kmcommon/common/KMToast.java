/*
 * Shows Android toasts while tracking at most one current toast and an optional owner token, so a
 * new toast replaces the previous one and hide can be limited to the owner that showed it. Every
 * overload ends in show(Toast, Object). Under the class lock, that method hides the current toast,
 * records the new one, centers its text and starts a CheckHideRunnable on the main handler. The
 * runnable polls the toast's view and clears the tracked state once the system has hidden the
 * toast or the check limit is reached. sToast and sOwner are read and written only while holding
 * KMToast.class.
 */
package com.brabevia.kmlib.kmcommon.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.kmlib.kmcommon.view.KMContext;
import com.brabevia.kmlib.kmcommon.view.KMHandler;
import com.brabevia.kmlib.kmcommon.view.KMView;

public class KMToast {
    public static final KMLog Log = KMLog.getLog("KMCommon");

    public static Toast show(Toast toast) {
        return show(toast, null);
    }

    /**
     * These overloads use the application context from KMContext, and those given no duration use
     * Toast.LENGTH_SHORT.
     */
    public static Toast show(int resId) {
        return show(KMContext.getApplicationContext(), resId);
    }

    public static Toast show(int resId, int duration) {
        return show(KMContext.getApplicationContext(), resId, duration);
    }

    public static Toast show(CharSequence text) {
        return show(KMContext.getApplicationContext(), text);
    }

    public static Toast show(CharSequence text, int duration) {
        return show(KMContext.getApplicationContext(), text, duration);
    }

    public static Toast show(Context context, int resId) {
        return show(context, resId, Toast.LENGTH_SHORT, null);
    }

    public static Toast show(Context context, int resId, int duration) {
        return show(context, resId, duration, null);
    }

    /**
     * An unknown resId is logged and gives null instead of throwing.
     */
    public static Toast show(Context context, int resId, int duration, Object owner) {
        try {
            return show(context, context.getResources().getString(resId), duration, owner);
        } catch (Resources.NotFoundException e) {
            Log.e("KMToast.show(.., %d) failed for %s", resId, e.toString());
        }
        return null;
    }

    public static Toast show(Context context, CharSequence text) {
        return show(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast show(Context context, CharSequence text, int duration) {
        return show(context, text, duration, null);
    }

    public static Toast show(final Toast theToast, Object theOwner) {
        if (theToast == null) return null;
        synchronized (KMToast.class) {
            // Passing null hides whatever toast is current, regardless of its owner.
            hide(null);
            sToast = theToast;
            sOwner = theOwner;
            TextView tv = KMView.findChildOrMe(theToast.getView(), TextView.class);
            if (tv != null) tv.setGravity(Gravity.CENTER);
            theToast.show();
            KMHandler.getMainHandler().postDelayed(new CheckHideRunnable(theToast), 1000L);
            return theToast;
        }
    }

    /**
     * Each shown toast gets its own runnable, which stops rescheduling as soon as its toast is no
     * longer the current one.
     */
    static class CheckHideRunnable implements Runnable {
        final Toast mToast;
        boolean reachShown = false;
        int checkCounter = 0;

        private CheckHideRunnable(Toast toast) {
            mToast = toast;
        }

        @Override
        public void run() {
            synchronized (KMToast.class) {
                if (mToast != sToast || mToast.getView() == null) {
                    // already hidden: maybe reach here by auto cancel or modified to other toast during hide
                    mToast.cancel(); // avoid possible next toast delay
                    return;
                }
                boolean isShown = mToast.getView().isShown();
                // The 51st run takes this branch, about 11 s after show: the 1 s first delay plus
                // 50 checks at 200 ms each.
                if (++checkCounter > 50) {
                    // max check count, 10 seconds to check, reach the limit, hide it
                    mToast.cancel();
                    sToast = null;
                    sOwner = null;
                } else if (reachShown && !isShown) {
                    // has shown the toast and now it is not shown, the toast is cancelled/hidden by system, reset it
                    sToast = null;
                    sOwner = null;
                } else {
                    // reachShown holds the last observed visibility, so only a change from shown
                    // to hidden between two consecutive checks counts as a system hide.
                    reachShown = isShown;
                    KMHandler.getMainHandler().postDelayed(this, 200L);
                }
            }
        }
    }

    /**
     * Toast.makeText throws on a thread that has no Looper, which is what sends control to the
     * catch.
     */
    public static Toast show(Context context, CharSequence text, int duration, Object owner) {
        try {
            return show(Toast.makeText(context, text, duration), owner);
        } catch (Exception e) {
            // I am not main thread, create looper and show from looper; it runs while the toast
            // shows (3.5 s long, 2 s short), then quits so that this call returns
            Looper.prepare();
            Toast toast = show(Toast.makeText(context, text, duration), owner);
            final Looper looper = Looper.myLooper();
            new Handler(looper).postDelayed(new Runnable() {
                @Override
                public void run() {
                    looper.quitSafely();
                }
            }, duration == Toast.LENGTH_LONG ? 3500L : 2000L);
            Looper.loop();
            return toast;
        }
    }

    public static boolean hide() {
        return hide(null);
    }

    /**
     * A null owner hides any current toast, while a non-null owner hides only a toast it showed,
     * compared by reference. The state is cleared under the lock, and the cancel itself runs
     * outside it, either directly on the main thread or by posting there.
     */
    public static boolean hide(Object owner) {
        final Toast theToast;
        synchronized (KMToast.class) {
            theToast = sToast;
            if (theToast == null) return false;
            if (owner != null && owner != sOwner) return false;
            sToast = null;
            sOwner = null;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) theToast.cancel();
        else KMHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                theToast.cancel();
            }
        });
        return true;
    }

    public static void cancel() {
        hide();
    }

    private static Toast sToast = null;
    private static Object sOwner = null;
}
