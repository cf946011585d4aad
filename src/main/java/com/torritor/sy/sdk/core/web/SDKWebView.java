/*
 * A SyWebView subclass for the SDK's web screens. Each constructor runs init, which enables app
 * cache and database storage, turns debug mode off, cancels any load that hits an SSL error and
 * installs the SDK's base web and chrome clients. Page lifecycle hooks track whether progress
 * reached 100 and notify a PageLoadFinishListener. The view also stores the y coordinate that
 * AndroidBug5497Workaround uses, and it can render itself to a PNG through the SDK's photo helper.
 */
package com.torritor.sy.sdk.core.web;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.torritor.lib.jsbridge.SyWebView;
import com.torritor.sy.sdk.core.SyGlobalUtils;

public class SDKWebView extends SyWebView {

    /**
     * 加载的资源
     */
    public static final String DEBUG_JS_FILE = "debug.js";

    /**
     * 控制台,资源加载开关的meta-data键，默认值为close
     */
    public static final String META_DEBUG_CONSOLE_SWITCH = "SY_WEB_DEBUG_CONSOLE_SWITCH";

    /**
     * 资源加载完毕
     */
    private boolean isLoadFinish = false;

    /**
     * 页面加载结束监听
     */
    private PageLoadFinishListener pageLoadFinishListener = () -> {
        //NOOP
    };

    public SDKWebView(Context context) {
        super(context);
        init(context);
    }

    public SDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SDKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        setDebug(false);
        setWebViewClient(new SyBaseWebViewClient(this) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading the page whose certificate failed instead
                // of proceeding.
                handler.cancel();
            }
        });
        setWebChromeClient(new SyBaseWebChromeClient(this));
    }


    public boolean saveAccountInfo2Phone(String filePath) {
        // Up to API 28, writing to shared storage needs WRITE_EXTERNAL_STORAGE; from API 29 the
        // check is skipped.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            int writeStoragePermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                Log.w("手游WebView", "没有权限访问相册，如果需要保存，需要权限 Manifest.permission.WRITE_EXTERNAL_STORAGE");
                return false;
            }
        }

        // The view draws itself into a canvas backed by its drawing-cache bitmap, so the bitmap
        // holds the currently rendered page. A .png suffix is appended to filePath before handing
        // off.
        Bitmap bitmap = getDrawingCache();
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        SyGlobalUtils.syUtil().downloadForPhoto(bitmap, filePath + ".png");
        // True once the save is started; false only when the permission above is missing.
        return true;
    }

    @Override
    protected void onPageLoadStart(String url, Bitmap favicon) {
        super.onPageLoadStart(url, favicon);
        // Reset on each page start so isWebviewLoadFinished reports false while a new load runs.
        isLoadFinish = false;
        loadDebugJs();
    }

    public void loadDebugJs() {
        SyGlobalUtils.syUtil().getMetaData(META_DEBUG_CONSOLE_SWITCH, "close");
    }

    @Override
    protected void onPageLoadFinish(String url) {
        super.onPageLoadFinish(url);
        // The listener runs on every page-finish callback, separately from isLoadFinish, which is
        // driven by the progress callback.
        pageLoadFinishListener.onWebPageLoadFinish();
        loadDebugJs();
    }

    @Override
    protected void onPageLoadProgress(int progress) {
        super.onPageLoadProgress(progress);
        if (100 == progress) {
            // Cleared again when the next page starts, so a reload reads as finished only at 100.
            isLoadFinish = true;
        }
    }

    /**
     * 判断webview是否已加载完成
     */
    public boolean isWebviewLoadFinished() {
        return isLoadFinish;
    }

    /**
     * Replaces the default no-op listener; only one is kept, and a later call overwrites it. The
     * argument must not be null, because onPageLoadFinish calls it without a check. Returns this
     * for chaining.
     */
    public SDKWebView setPageLoadFinishListener(PageLoadFinishListener pageLoadFinishListener) {
        this.pageLoadFinishListener = pageLoadFinishListener;
        return this;
    }

    public interface PageLoadFinishListener {

        void onWebPageLoadFinish();
    }

    /**
     * Set through setFocusY and 0 by default. AndroidBug5497Workaround adds 70 to it and compares
     * the result with the visible frame's bottom to decide whether the keyboard covers the touched
     * field.
     */
    private float y;

    public void setFocusY(float y) {
        this.y = y;
    }

    public float getFocusY() {
        return y;
    }
}
