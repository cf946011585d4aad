/*
 * Reports SDK errors: it installs a process-wide uncaught-exception handler and turns any
 * Throwable into a trace string sent through the HTTP log service. The crash handler reports
 * through throwErr and shows a toast on the main thread. After three seconds it passes the crash
 * on to the previously installed handler and then exits the app. throwErr collects device, app and
 * SDK details from the UtilFactory and calls the listener when the request ends, whether it
 * succeeded or failed.
 */
package com.torritor.sy.sdk.core.fun.error.exce;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.exception.SySystemUncaughtException;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.entity.SyExceptionReq;
import com.torritor.sy.sdk.core.listener.RequestFinishListener;

import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * @Desc: 错误处理
 */
public class SyErrorImpl implements SyErrorEvent {

  public static final String TAG = "sy-err";

  private final UtilFactory utilFactory;

  public SyErrorImpl(UtilFactory utilFactory) {
    this.utilFactory = utilFactory;
  }

  @Override
  public void syErrorInitApplication(Application application) {
    // Captured before it is replaced, so the crash can still be passed on to whatever handler was
    // installed before.
    Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler =
        Thread.getDefaultUncaughtExceptionHandler();

    Thread.setDefaultUncaughtExceptionHandler(
        (thread, ex) -> {
          Log.e(TAG, "system Uncaught Exception", ex);
          // The report is only enqueued here; the three-second wait below comes before the app
          // exits, which leaves the request and the toast time to run.
          throwErr(SySystemUncaughtException.make(thread, ex, application));
          // Posted to the main looper because the crashing thread may be any thread and need not
          // have a looper of its own.
          new Handler(Looper.getMainLooper())
              .post(
                  () ->
                      Toast.makeText(
                              application, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG)
                          .show());

          // A separate thread does the wait so the handler returns at once; an interrupted sleep
          // is printed and shutdown goes ahead early.
          new Thread(
                  () -> {
                    try {
                      Thread.sleep(3000);
                    } catch (InterruptedException e) {
                      e.printStackTrace();
                    }
                    // With no previous handler, only exitApp runs.
                    if (defaultUncaughtExceptionHandler != null) {
                      defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
                    }
                    //  回收栈内的 Activity
                    SyGlobalUtils.syUtil().exitApp(application);
                  })
              .start();
        });
  }

  @Override
  public void throwErr(String errorPrefix, Throwable throwable, RequestFinishListener listener) {
    try {
      String msg = throwable.getMessage();
      String errorDetailInfo;
      // The trace is the optional prefix line, then the full trace of throwable, then one full
      // trace per cause in turn: for A caused by B with prefix "login" it is "login\n", then A's
      // trace with its Caused by B section, then B's trace again on its own.
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      throwable.printStackTrace(pw);
      Throwable cause = throwable.getCause();
      while (cause != null) {
        cause.printStackTrace(pw);
        cause = cause.getCause();
      }
      pw.close();
      errorDetailInfo = "";
      // An empty or null prefix adds no line.
      if (!TextUtils.isEmpty(errorPrefix)) {
        errorDetailInfo = errorDetailInfo + errorPrefix + "\n";
      }

      errorDetailInfo = errorDetailInfo + sw.toString();
      // Each report carries the app key, game and SDK versions, a fixed maven version string,
      // device model, network type, operator, OS version, the trace and the message, which may be
      // null.
      utilFactory
          .http()
          .log()
          .throwErr(
              new SyExceptionReq()
                  .setAppKey(utilFactory.base().appKey())
                  .setGameVersion(utilFactory.base().getAppVersionName())
                  .setSdkVersion(utilFactory.base().getSdkVersion())
                  .setMavenVersion("3.2.33")
                  .setDeviceType(Build.MODEL)
                  .setNetwork(utilFactory.http().netWorkType())
                  .setOp(utilFactory.http().getOperator())
                  .setOs("android")
                  .setOsVersion(Build.VERSION.RELEASE)
                  .setTrace(errorDetailInfo)
                  .setMsg(msg))
          .enqueue(
              new EntityCallback<ResponseBody>() {
                // The listener runs on both response and failure, so it is called once the request
                // ends either way; if anything throws before enqueue, it is never called.
                @Override
                public void onResponse(ResponseBody responseBody) throws Exception {
                  listener.finish();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                  listener.finish();
                }
              });
    } catch (Throwable t) {
      // Catching Throwable keeps reporting from throwing back into the caller, including the
      // uncaught handler; a null throwable ends here with nothing sent.
      t.printStackTrace();
    }
  }
}
