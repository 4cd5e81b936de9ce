/*
 * Runs a worker thread with its own Looper and sends its messages to the subclass's handleMessage.
 * start() spawns the thread and then waits until run() signals through LOCK that init() has either
 * built mThisHandler or failed. It reports success by whether that handler exists. Every obtain,
 * send, post and remove call takes LOCK and does nothing (returning null or false) once
 * mThisHandler is null, which happens on init failure, quit() or fini(). Subclasses may extend
 * init(), init2() and fini(), but init() must leave mThisHandler set for the thread to count as
 * running.
 */
package com.brabevia.kmlib.kmcommon.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class WorkThread implements Runnable {
    public static final KMLog Log = KMLog.getLog("KMWorkThread");

    protected Handler mThisHandler = null;
    /**
     * Serves two roles: it is the monitor that guards mThisHandler, and it is the signal that
     * start() waits on through waitInit().
     */
    protected final WaitEvent LOCK = new WaitEvent();

    public boolean start() { return start(Thread.NORM_PRIORITY);}
    public boolean start(int priority) {
        Thread t = new Thread(this);
        t.setPriority(priority);
        t.start();

        //初始化需要一定时间，等待初始化完成
        waitInit();

        // Returns true only when init() succeeded, because on failure run() clears the handler
        // before waking this caller.
        return isValid();//判断线程是否运行中
    }

    @Override
    public void run() {
        // Must come before init(), because the Handler built there binds to the current thread's
        // Looper, and Android refuses to create one on a thread without a prepared Looper.
        Looper.prepare();//让当前的thread变成一个有MessageQueue的thread
        if (init()) {//init()成功后先wakeup等待中的前台，后面init2()和loop前台不用等待
            LOCK.wakeupAll();//init()一般就是線程初始化
            init2();//wakeupAll()之后但loop之前的初始化

            // Blocks and dispatches messages until quit() stops the looper; only after that does
            // fini() run, still on this thread.
            Looper.loop();
            fini();
        }
        else {
            // If an init() override set mThisHandler and then returned false, this quits the
            // prepared looper and clears the handler. The next line clears it in any case, so
            // isValid() reads false when start() wakes up.
            quit(false);
            synchronized (LOCK) { mThisHandler = null; }
            LOCK.wakeupAll();//設定初始化訊號
        }
    }

    //=== 界面建立新線程（建立mThisHandler），把HandleMsg綁在mThisHandler ===//
    protected boolean init() {
        Log.v("WorkThread.do_init()");
        // The callback forwards every message to the subclass. The Handler is built inside run(),
        // so it is bound to this worker thread's Looper rather than the caller's.
        mThisHandler = new Handler(new Handler.Callback(){
            @Override
            public boolean handleMessage(Message msg) {
                return WorkThread.this.handleMessage(msg);
            }
        });
        return true;
    }
    protected void init2() { Log.v("WorkThread.init2()"); }
    /**
     * Runs on the worker after Looper.loop() returns. Clearing the handler under LOCK makes later
     * sends from other threads return false.
     */
    protected void fini() { synchronized (LOCK) { mThisHandler = null; } Log.v("WorkThread.fini()"); }
    protected abstract boolean handleMessage(Message msg);//抽象方法描述动作，具体动作留给子类
    //=== End ===//

    //=== 同步等待新线程初始化（建立mThisHandler或清除mThisHandler） ===//
    public void waitInit() { LOCK.waitUntil(); }
    /**
     * Tells whether the thread currently accepts messages: false before init, after an init
     * failure, and after quit() or fini().
     */
    public boolean isValid() { synchronized (LOCK) { return mThisHandler != null; }}
    //=== End ===//

    public Message obtainMessage() {//可能被多个线程呼叫,所以此处加入锁定
        synchronized (LOCK) { return mThisHandler == null? null : mThisHandler.obtainMessage(); }
    }
    public Message obtainMessage(int what) {
        synchronized (LOCK) { return mThisHandler == null? null : mThisHandler.obtainMessage(what); }
    }
    public Message obtainMessage(int what, int arg1) {
        // In all of these overloads arg2 is always 0.
        synchronized (LOCK) { return mThisHandler == null? null : mThisHandler.obtainMessage(what, arg1, 0); }
    }
    public Message obtainMessage(int what, Object obj) {
        synchronized (LOCK) { return mThisHandler == null? null : mThisHandler.obtainMessage(what, obj); }
    }
    public Message obtainMessage(int what, int arg1, Object obj) {
        synchronized (LOCK) { return mThisHandler == null ? null : mThisHandler.obtainMessage(what, arg1, 0, obj); }
    }

    public boolean sendMessage(Message msg) {
        if (msg == null) return false;
        synchronized (LOCK) { return mThisHandler == null? false : mThisHandler.sendMessage(msg); }
    }
    public boolean sendMessageAtFrontOfQueue(Message msg) {
        if (msg == null) return false;
        synchronized (LOCK) { return mThisHandler != null && mThisHandler.sendMessageAtFrontOfQueue(msg); }
    }
    public boolean sendMessage(int what) {
        // The nested sendMessage takes LOCK again, which a Java monitor allows on the thread that
        // already holds it.
        synchronized (LOCK) { return mThisHandler == null? false : sendMessage(mThisHandler.obtainMessage(what)); }
    }
    public boolean sendMessage(int what, int arg1) {
        synchronized (LOCK) {
            return mThisHandler != null && sendMessage(mThisHandler.obtainMessage(what, arg1, 0));
        }
    }
    public boolean sendMessage(int what, Object obj) {
        synchronized (LOCK) { return mThisHandler != null && sendMessage(mThisHandler.obtainMessage(what, obj)); }
    }
    public boolean sendMessage(int what, int arg1, Object obj) {
        synchronized (LOCK) {
            return mThisHandler != null && sendMessage(mThisHandler.obtainMessage(what, arg1, 0, obj));
        }
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        if (msg == null) { return false; }
        synchronized (LOCK) {
            return mThisHandler != null && mThisHandler.sendMessageDelayed(msg, delayMillis);
        }
    }
    public boolean sendMessageDelayed(int what, long delayMillis) {
        synchronized (LOCK) {
            return mThisHandler != null && sendMessageDelayed(mThisHandler.obtainMessage(what), delayMillis);
        }
    }
    public boolean sendMessageDelayed(int what, int arg1, long delayMillis) {
        synchronized (LOCK) {
            return mThisHandler != null && sendMessageDelayed(mThisHandler.obtainMessage(what, arg1, 0), delayMillis);
        }
    }
    public boolean sendMessageDelayed(int what, Object obj, long delayMillis) {
        synchronized (LOCK) {
            return mThisHandler != null && sendMessageDelayed(mThisHandler.obtainMessage(what, obj), delayMillis);
        }
    }
    public boolean sendMessageDelayed(int what, int arg1, Object obj, long delayMillis) {
        synchronized (LOCK) {
            return mThisHandler != null && sendMessageDelayed(mThisHandler.obtainMessage(what,arg1,0,obj), delayMillis);
        }
    }

    public boolean postRunnable(Runnable r) {
        synchronized (LOCK) { return mThisHandler != null && mThisHandler.post(r); }
    }
    public boolean postRunnableDelayed(Runnable r, long delayMillis) {
        synchronized (LOCK) { return mThisHandler != null && mThisHandler.postDelayed(r, delayMillis); }
    }
    public Handler getThisHandler() { synchronized (LOCK) { return mThisHandler; } }


    public void removeMessages(int what) {
        synchronized (LOCK) { if (mThisHandler != null) mThisHandler.removeMessages(what); }
    }
    public void removeMessages(Object token) {
        synchronized (LOCK) { if (mThisHandler != null) mThisHandler.removeCallbacksAndMessages(token); }
    }
    public void removeMessages(int what, Object object) {
        synchronized (LOCK) { if (mThisHandler != null) mThisHandler.removeMessages(what, object); }
    }
    /**
     * A null token makes removeCallbacksAndMessages drop every pending message and posted
     * Runnable, not just those tied to one token.
     */
    public void removeAllMessages() { removeMessages(null); }

    public void quit() { quit(true); }
    public void quit(boolean safely) {//quit running thread
        synchronized (LOCK) {
            if (mThisHandler != null) {
                // Posting the quit puts it behind messages already queued, so those are still
                // handled. Anything sent after this call is rejected, because the handler is
                // cleared below.
                if (safely) {
                    final Looper looper = mThisHandler.getLooper();
                    mThisHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            looper.quit();
                        }
                    });//允許未完成的Handle先執行
                }
                else mThisHandler.getLooper().quit();//取消所有的Handle
                // Clearing right away, before the looper has actually stopped, makes isValid()
                // false immediately.
                mThisHandler = null;
            }
        }
    }
}
