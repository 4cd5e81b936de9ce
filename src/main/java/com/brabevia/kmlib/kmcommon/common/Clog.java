/*
 * Sends each log call to logcat and also to an on-screen TextView, with the screen copy going
 * through an app-private broadcast. A lazily created singleton holds the tag, the bound view and
 * the application context. Its constructor registers one static receiver for two action names,
 * each made from a fixed prefix plus the app name. A log call adds a timestamp and broadcasts the
 * line. The receiver then appends it to the bound view, trimming and scrolling that view, or
 * buffers it in msgText until init binds a view. showMessage and showException are separate dialog
 * helpers.
 */
package com.brabevia.kmlib.kmcommon.common;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Clog {
    private static final String LOG_PATH = Environment.getExternalStorageDirectory().getPath() + "/log";
    private static String LOG_FILE = LOG_PATH + "/log00.txt";

    private static int LastDay = -1;
    /**
     * Created by the first call that needs it (any log method or init) and never replaced, so the
     * constructor's receiver registration runs once.
     */
    private static Clog minstance = null;

    private String m_logName = "log";


    public Clog() {
        m_logName = KMApplication.getAppName();

        IntentFilter filter = new IntentFilter();

        // The action names are fixed here from the app name. A later Init with a different name
        // changes the tag but not these actions.
        ACTION_MESSAGE = INTERNAL_ACTION_MSGHEAD + m_logName;
        ACTION_HEART_BEAT = INTERNAL_ACTION_HEARTHEAD + m_logName;
        filter.addAction(ACTION_MESSAGE);
        filter.addAction(ACTION_HEART_BEAT);

        // Registered on the application context, so it is not tied to any Activity. If that
        // context is null, nothing is registered, and logMsg and logHeart send nothing.
        m_appContext = KMApplication.getApplication().getApplicationContext();
        if (m_appContext != null) {
            // Not exported: only this app's own messages reach the view. From API 33 the flag
            // must be given (API 34 throws without it).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                m_appContext.registerReceiver(mRefreshBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                m_appContext.registerReceiver(mRefreshBroadcastReceiver, filter);
            }
        }
    }

    /**
     * String.format runs first, so a bad format throws here; v(String) passes text on unformatted.
     */
    public static void v(String format, Object... args) {
        String msg = String.format(format, args);
        v(msg);
    }

    /**
     * Tags the line with the current name (the app name unless Init changed it), then sends it to
     * the on-screen copy.
     */
    public static void v(String msg) {
        if (minstance == null) {
            minstance = new Clog();
        }
        Log.v(minstance.m_logName, msg);
        doLog(msg);
    }

    private static void doLog(String msg) {
        if (minstance == null) {
            minstance = new Clog();
        }

        minstance.logMsg(msg);
    }

    public static void e(String msg) {
        if (minstance == null) {
            minstance = new Clog();
        }
        // Hands off to e(tag, msg) with the singleton's name as tag, so the line also reaches the
        // view.
        Clog.e(minstance.m_logName, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        doLog(msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        doLog(msg);
    }

    /**
     * Capital V takes an explicit tag, unlike v(String), which uses the singleton's name; both
     * reach the view.
     */
    public static void V(String tag, String msg) {
        Log.v(tag, msg);
        doLog(msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        doLog(msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        doLog(msg);
    }

    private int getDay() {
        return Integer.valueOf((new SimpleDateFormat("dd")).format(new Date()));
    }


    private TextView m_msgView = null;
    private ScrollView m_scroll = null;
    private Context m_appContext;

    public static void init(String lgName, TextView m_msgView) {
        if (minstance == null) {
            minstance = new Clog();
        }
        minstance.Init(lgName, m_msgView);
    }

    public void Init(String lgName, TextView m_msgView) {
        // A new name becomes the tag that v(String) and e(String) use from now on.
        if (!m_logName.equals(lgName)) {
            LastDay = -1;
            m_logName = lgName;
        }
        if (m_msgView != null) {
            // Keeps the existing text: it is taken from the previously bound view if there is one,
            // or else from lines buffered in msgText while no view was bound.
            String oldmsg = (this.m_msgView != null) ? this.m_msgView.getText().toString() : msgText;
            this.m_msgView = m_msgView;
            this.m_scroll = null;
            ViewParent parent = m_msgView.getParent();
            // Auto-scroll is only set up when the view's direct parent is a ScrollView; a view
            // nested deeper gets none.
            if (parent instanceof ScrollView) {
                m_scroll = (ScrollView) m_msgView.getParent();
            } else {
                m_scroll = null;
            }
            m_msgView.setText(oldmsg);
        }
    }

    /**
     * Undoes the constructor's registration, and after this no more lines reach the view. Calling
     * it a second time makes unregisterReceiver throw IllegalArgumentException.
     */
    public void end() {
        if (m_appContext != null) {
            m_appContext.unregisterReceiver(mRefreshBroadcastReceiver);
        }
    }

    /**
     * Limited to this app's package; the receiver shows it as a fixed line in the view.
     */
    public void logHeart() {
        if (m_appContext != null) {
            Intent msgIntent = new Intent(ACTION_HEART_BEAT).setPackage(m_appContext.getPackageName());
            m_appContext.sendBroadcast(msgIntent);
        }
    }

    private void logMsg(String msg) {
        // The timestamp is added before broadcasting so the view shows the time of the call, not
        // of delivery. setPackage keeps the broadcast inside this app.
        final String tmsg = KMString.getShortTime() + " " + msg;
        Runnable runnable = new Runnable() {
            public void run() {
                writeLog(tmsg);
            }
        };
        if (m_appContext != null) {
            // The timestamped text travels in the "msg" extra, which onReceive reads back.
            Intent msgIntent = new Intent(ACTION_MESSAGE).setPackage(m_appContext.getPackageName()).putExtra("msg", tmsg);
            m_appContext.sendBroadcast(msgIntent);
        }
    }

    private static String ACTION_MESSAGE = null;
    private static String ACTION_HEART_BEAT = null;
    private static final String INTERNAL_ACTION_MSGHEAD = "action.message_ACTION.";
    private static final String INTERNAL_ACTION_HEARTHEAD = "action.heart_beat_ACTION.";

    /**
     * Registered without a Handler, so onReceive runs on the main thread. View updates therefore
     * happen there even when the log call came from a background thread.
     */
    private static BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ACTION_MESSAGE)) {
                String msg = intent.getStringExtra("msg");
                if (msg == null) {
                    msg = "X";
                }
                // 以 $ 开头的消息同时弹出提示
                if (msg.indexOf("$") == 0) {
                    KMToast.show(msg);
                }

                AddMsgLine(msg);

            } else if (action.equals(ACTION_HEART_BEAT)) {
                String msg = "获得一个心跳";
                AddMsgLine(msg);

            }
        }
    };

    public static void showException(Context ctx, String text) {
        showMessage(ctx, "意外", text);
    }

    /**
     * ctx must be able to show a window, such as an Activity. The button's handler is empty, and
     * the dialog closes itself when the button is pressed.
     */
    public static void showMessage(Context ctx, String sTitle, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(sTitle)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog ad = builder.setMessage(text).create();
        ad.show();
    }


    private static void AddMsgLine(String msg) {
        // minstance is always set here, because the receiver is only registered from the
        // constructor.
        if (minstance.m_msgView == null) {
            // Kept until a view is bound; Init then shows them there.
            msgText += msg + "\n";
            return;
        }

        int keepLine = 1000;
        minstance.m_msgView.append(msg);
        minstance.m_msgView.append("\n");
        int nLines = minstance.m_msgView.getLineCount();

        // 超过保留行数时，删掉前面的行，只保留一半
        if (nLines > keepLine) {
            CharSequence oldMsg = minstance.m_msgView.getText();
            int oldLength = oldMsg.length();
            // Example: with 1001 lines, nLines becomes 501. The scan stops on the 501st newline,
            // and the cut keeps the text from that newline on, leaving about 500 lines that start
            // with an empty one.
            nLines = nLines - (keepLine / 2);
            int left = 0;
            while (left < oldLength) {
                if (oldMsg.charAt(left) == '\n') {
                    nLines--;
                    if (nLines <= 0) {
                        break;
                    }
                }
                left++;
            }
            oldMsg = oldMsg.subSequence(left, oldLength);
            minstance.m_msgView.setText(oldMsg);
        }
        if (minstance.m_scroll != null) {
            scroll2Bottom(minstance.m_scroll, minstance.m_msgView);
        }
    }

    private static void scroll2Bottom(final ScrollView scroll, final View inner) {
        // new Handler() uses the calling thread's Looper, here the main thread of onReceive, so
        // the scroll runs after this append has returned.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }

                // Lines up the bottom of the text with the bottom of the ScrollView. Content
                // shorter than the viewport gives a negative offset, which is clamped to 0 so the
                // view stays at the top.
                int offset = inner.getMeasuredHeight() - scroll.getMeasuredHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        });
    }

    /**
     * Lines received while no view was bound; Init copies them into the first view it binds.
     */
    private static String msgText = "";

    private void writeLog(String msg) {

        int theDay = getDay();

        {
            if (LastDay != theDay)//new Day 
            {
                LastDay = theDay;
                LOG_FILE = LOG_PATH + "/" + m_logName + String.format("/%02d.txt", LastDay);
                File f0 = new File(LOG_PATH);
                if (!f0.exists()) {
                    f0.mkdirs();
                }
                f0 = new File(LOG_PATH + "/" + m_logName);
                if (!f0.exists()) {
                    f0.mkdirs();
                }

                {
                    // 按日编号的日志文件若是上月留下的，则删除重写
                    File f = new File(LOG_FILE);
                    if (f.exists()) {
                        SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyyMM");
                        int nowMonth = Integer.valueOf(sdfMonth.format(new Date()));
                        int lastMonth = Integer.valueOf(sdfMonth.format(f.lastModified()));
                        if (nowMonth != lastMonth) {
                            f.delete();
                        }
                    }
                }

            }

        }
        {
            File f = new File(LOG_FILE);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                }
            }
        }
        BufferedWriter bw = null;

        try {
            msg = msg + "\r\n";

            bw = new BufferedWriter(new FileWriter(LOG_FILE, true));
            bw.append(msg);

        } catch (Exception e) {
            if (bw != null) try {
                bw.close();
            } catch (IOException ee) {
            }
            bw = null;
        } finally {
            try {
                if (bw != null) bw.close();
            } catch (IOException ee) {
            }
        }
    }

}
