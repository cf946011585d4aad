/*
 * Wraps an Android Handler so each posted task runs inside a proxy that records the stack at post
 * time and catches exceptions, reporting them to the global error handler with that stack.
 * Instances are bound to the current looper, a given looper or the main looper. Builder instead
 * starts a new HandlerThread and keeps it, so quit, quitSafely, isAlive and isInterrupted act on
 * it. post runs the task at once when called on the handler's own thread and queues it otherwise,
 * while delayed and timed posts always queue. runnableMap links each caller runnable to its queued
 * proxy so removeCallbacks can accept the caller's object.
 */
package com.torritor.sy.sdk.core.utils.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class SyHandler {

    private final Handler handler;
    /**
     * Null unless built with a thread; the quit methods then do nothing, isAlive returns true and
     * isInterrupted returns false.
     */
    private HandlerThread handlerThread;
    /**
     * Keys are the caller's runnables, held weakly, and values are weak references to their
     * proxies, so removeCallbacks can find the wrapped object that was really posted. Any thread
     * may post, so the map is synchronized.
     */
    private final Map<Runnable, WeakReference<Runnable>> runnableMap = Collections.synchronizedMap(new WeakHashMap<>());

    public SyHandler(Handler handler) {
        this.handler = handler;
    }

    public SyHandler(Handler handler, HandlerThread handlerThread) {
        this.handler = handler;
        this.handlerThread = handlerThread;
    }

    public static SyHandler get() {
        // new Handler() binds to the calling thread's looper and throws on a thread that has none.
        return new SyHandler(new Handler());
    }
    public static SyHandler get(Looper looper) {
        return new SyHandler(new Handler(looper));
    }

    public static SyHandler getUi() {
        return new SyHandler(new Handler(Looper.getMainLooper()));
    }

    public static SyHandler newThread(String name) {
        return new Builder(name).buildAndStart();
    }


    public static Builder newThreadBuilder(String name) {
        return new Builder(name);
    }

    public static String makeStackTraceMessage(StackTraceElement[] trace) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement traceElement : trace) {
            String className = traceElement.getClassName();
            // Frames from this class, the platform, the Java runtime and retrofit are skipped; a
            // kept frame for method bar in Foo.java at 42 prints as "Foo.bar(Foo.java#bar:42)",
            // with the method name twice.
            if (className.startsWith("com.torritor.sy.sdk.core.utils.sync.SyHandler") ||
                    className.startsWith("android") ||
                    className.startsWith("com.android") ||
                    className.startsWith("java.") ||
                    className.startsWith("dalvik.system") ||
                    className.startsWith("retrofit")
            ) continue;
            builder.append(className)
                    .append(".")
                    .append(traceElement.getMethodName())
                    .append("(")
                    .append(traceElement.getFileName())
                    .append("#")
                    .append(traceElement.getMethodName())
                    .append(":")
                    .append(traceElement.getLineNumber()).append(")\n");

        }
        return builder.toString();
    }


    public final void quit() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    public final void quitSafely() {
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    /**
     * The key is weak, so the entry goes once the caller drops its runnable. Posting the same
     * runnable again replaces the mapping, so removeCallbacks then reaches only the latest proxy.
     */
    private SyHandlerRunnableProxy makeRunnable(Runnable runnable) {
        final SyHandlerRunnableProxy runnableProxy = new SyHandlerRunnableProxy(runnable);
        //记录原任务与代理的对应关系，供移除时查找
        runnableMap.put(runnable, new WeakReference<>(runnableProxy));
        return runnableProxy;
    }

    private Runnable getRunnable(Runnable runnable) {
        WeakReference<Runnable> runnableWeakReference = runnableMap.get(runnable);
        // Returns null when the runnable was never queued here or its proxy has already been
        // collected.
        return runnableWeakReference != null ? runnableWeakReference.get() : null;
    }

    /**
     * On the handler's thread the task runs before post returns, ahead of anything already queued,
     * and is not entered in runnableMap.
     */
    public final void post(Runnable runnable) {
        //同线程无需等待事件重新传递
        if (isSameThread()) new SyHandler.SyHandlerRunnableProxy(runnable).run();
        else handler.post(makeRunnable(runnable));
    }

    public final void post(String tip,Runnable runnable) {
        //同线程无需等待事件重新传递
        if (isSameThread()) {
            final SyHandlerRunnableProxy proxy = new SyHandler.SyHandlerRunnableProxy(runnable);
            proxy.setTip(tip);
            proxy.run();
        }
        else {
            final SyHandlerRunnableProxy proxy = makeRunnable(runnable);
            proxy.setTip(tip);
            handler.post(proxy);
        }
    }

    /**
     * Always queues, even on the handler's own thread, so the task can later be removed.
     */
    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(makeRunnable(runnable), delayMillis);
    }

    public final boolean postAtTime(Runnable runnable, long uptimeMillis) {
        return handler.postAtTime(makeRunnable(runnable), uptimeMillis);
    }

    public final void removeMessages(int what, Object object) {
        handler.removeMessages(what, object);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(getRunnable(runnable));
    }

    public boolean isAlive() {
        if (handlerThread != null) return handlerThread.isAlive();
        return true;
    }

    public boolean isInterrupted() {
        if (handlerThread != null) return handlerThread.isInterrupted();
        return false;
    }


    public boolean isSameThread(){
        final Thread thread = handler.getLooper().getThread();
        // Compares both the thread object and its id; either match counts as the same thread.
        return thread == Thread.currentThread() || thread.getId() == Thread.currentThread().getId();
    }

    public static class SyHandlerRunnableProxy implements Runnable {
        public static final String META_DATA_PRINT_HANDLER_STACK = "SY_HANDLER_PRINT_STACK";
        public final static String TAG = "sy-handler";
        private final Runnable runnable;
        private final StackTraceElement[] stackTrace;
        private String tip;

        public SyHandlerRunnableProxy(Runnable runnable) {
            this.runnable = runnable;
            // Captured in the constructor, so it is the stack of whoever posted the task, not of
            // the looper thread.
            this.stackTrace = Thread.currentThread().getStackTrace();

        }

        public SyHandlerRunnableProxy setTip(String tip) {
            this.tip = tip;
            return this;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Exception e) {
                final SyHandlerException syHandlerException = new SyHandlerException(e);
                // The report shows where the task was posted instead of the looper frames it
                // failed in.
                syHandlerException.setStackTrace(stackTrace);
                syHandlerException.printStackTrace();
                SyGlobalUtils.event().throwErr(syHandlerException);
            }finally {
                // Checked after every run, failed or not; only the exact meta-data string "true"
                // turns on stack printing.
                if ("true".equals(SyGlobalUtils.syUtil().getMetaData(META_DATA_PRINT_HANDLER_STACK, "false"))) {
                    printStack();
                }
            }
        }
        public void printStack(){
            StringBuilder trace = new StringBuilder("post handler run task stackTrace:\n");
            if (!TextUtils.isEmpty(tip)) trace.append("Tip:").append(tip).append("\n");
            Log.v(TAG, trace.append(makeStackTraceMessage(stackTrace)).toString());
        }
    }

    public static class Builder {
        private final HandlerThread thread;

        public Builder(String name) {
            thread = new HandlerThread(name);
        }

        public Builder setDaemon(boolean flag) {
            thread.setDaemon(flag);
            return this;
        }

        public SyHandler buildAndStart() {
            // The thread must be started first; getLooper waits until the started thread has made
            // its looper.
            thread.start();
            return new SyHandler(new Handler(thread.getLooper()),thread);
        }
    }

}
