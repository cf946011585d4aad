/*
 * Registers an update handler on each SDK web view it is given. The page gets the installed
 * package's identity and versions as a JSON string, then sends a download URL. The handler
 * downloads the package into the cache directory with the SDK's HTTP download tool. When the tool
 * reports completion, it installs the file on the UI thread. The module's downloading field keeps
 * the handler that started the latest download alive until that install begins.
 */
package com.torritor.sy.sdk.core.fun.apk.update;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torritor.lib.jsbridge.SyHandler;
import com.torritor.lib.jsbridge.register.WebBridgeObserver;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.download.DownloadRunnable;
import com.torritor.sy.sdk.core.http.download.DownloadTool;
import com.torritor.sy.sdk.core.http.download.OnProgressListener;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.WebFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 游戏包更新：页面通过 getApkUpdateMessage 读取当前版本，通过 doDownloadFile 下载并安装新包
 */
public class ApkUpdateModule implements ApkUpdateEvent {

    public static final String TAG = "sy-apk-update";
    /**
     * This is a relative path under the app cache directory: new File(parent, child) joins it
     * there, so the leading slash does not make it absolute.
     */
    public static final String UPDATE_DOWNLOAD_DIR = "/download/update";

    private final UtilFactory utilFactory;
    /**
     * Strong reference to the handler of the running download, because the download tool only
     * holds its listener weakly. It is cleared just before installing. Only one is kept, so a
     * second download replaces it.
     */
    private UpdateWeb downloading;

    public ApkUpdateModule(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void apkUpdateModuleRegisterWebView(WebFragment webFragment, SDKWebView webView) {
        webView.register(new UpdateWeb(webFragment));
    }

    /**
     * Handlers of the page that offers the update.
     */
    public class UpdateWeb implements WebBridgeObserver, OnProgressListener {

        /**
         * Held weakly so a pending download does not keep a closed page's fragment alive.
         * downloadFinish falls back to the current valid activity once it is cleared.
         */
        private final WeakReference<WebFragment> webFragment;

        UpdateWeb(WebFragment webFragment) {
            this.webFragment = new WeakReference<>(webFragment);
        }

        /**
         * {"package_name":..,"version_name":..,"version_code":..,"app_key":..,"sdk_version":..}
         */
        @SyHandler("getApkUpdateMessage")
        public String getApkUpdateMessage() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("package_name", utilFactory.application().getPackageName());
            json.put("version_name", utilFactory.base().getAppVersionName());
            json.put("version_code", utilFactory.base().getAppVersionCode());
            json.put("app_key", utilFactory.appKey());
            json.put("sdk_version", utilFactory.getSdkVersion());
            return json.toString();
        }

        /**
         * Downloads the package at {"url":".."} (or the plain URL sent) and installs it.
         */
        @SyHandler("doDownloadFile")
        public void doDownloadFile(String data) {
            String url = data;
            try {
                url = new JSONObject(data).optString("url");
            } catch (JSONException e) {
                // The page may send the plain URL.
            }
            // Anything starting with http passes, which covers https as well.
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                Log.e(TAG, "doDownloadFile: 下载地址错误 " + data);
                return;
            }
            File dir = new File(utilFactory.application().getCacheDir(), UPDATE_DOWNLOAD_DIR);
            Log.d(TAG, "doDownloadFile: " + url);
            // Every download writes to the same file name, update.apk, in that directory.
            DownloadTool downloadTool = utilFactory.http().downloadFile(url, new File(dir, "update.apk"));
            downloadTool.getRunnable().setOnProgressWeakReference(this);
            // The download holds its listener weakly; this keeps it until the package is installed.
            downloading = this;
            downloadTool.submit();
        }

        @Override
        public void downloadProgress(double progress) {
            Log.d(TAG, "downloadProgress: " + (int) progress + "%");
        }

        @Override
        public void downloadFinish(File outputFile, DownloadRunnable runnable) {
            // The activity lookup and the install run on the UI thread rather than the download's
            // thread.
            com.torritor.sy.sdk.core.utils.sync.SyHandler.getUi().post(() -> {
                WebFragment fragment = webFragment.get();
                Activity activity = fragment == null ? null : fragment.getActivity();
                if (activity == null) {
                    activity = utilFactory.activity().getCurrentValidActivity();
                }
                downloading = null;
                utilFactory.system().installApk(activity, outputFile);
            });
        }
    }
}
