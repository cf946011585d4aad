/*
 * Static helpers used by the views: screen size and dp/px conversion from the display metrics,
 * byte-size text, a dialog shown on the UI thread, version and Wi-Fi checks, layout params that
 * fit a fixed height-to-width ratio inside the screen, immersive full-screen setup, clipboard copy
 * and status bar measurements. The three getAdaptation*LayoutParams pairs compute the same box and
 * differ only in the LayoutParams class they return. Their short overloads pass zero adjustments.
 * getStatusBarHeightRatio builds on getStatusBarHeight and getScreenHeight.
 */
package com.welrebex.Src.Util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.welrebex.Src.Data.DialogButtonData;

public class Util {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Scales by densityDpi / DENSITY_DEFAULT (160) and adds 0.5 before truncating, which rounds
     * positive input to the nearest pixel; e.g. at 480 dpi the factor is 3, so 10 dp gives 30.5
     * and then 30 px.
     */
    public static int dip2px(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int)(dp * ((float)displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT) + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: at 480 dpi, 45 px / 3 = 15, and adding 0.5 still
     * truncates to 15 dp.
     */
    public static int px2dip(Context context, float px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int)(px / ((float)displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT) + 0.5f);
    }

    /**
     * Uses 1024-based steps (2^30 for GB, 2^20 for MB) with two decimals, e.g. 1572864 becomes
     * 1.50MB. Anything below 1 MB, including 0 and negatives, is shown in KB. String.format uses
     * the default locale, so the decimal separator may be a comma.
     */
    public static String byteConversion(float size) {
        if (size >= 1073741824.0) {
            return String.format("%.2f", Double.valueOf(size / 1073741824)) + "GB";
        }
        else if (size >= 1048576.0) {
            return String.format("%.2f", Double.valueOf(size / 1048576)) + "MB";
        }
        else {
            return String.format("%.2f", Double.valueOf(size / 1024)) + "KB";
        }
    }

    /**
     * Builds and shows the dialog inside runOnUiThread, so it can be called from any thread. Each
     * button is added only when its DialogButtonData is non-null. cancelable is unboxed, so a null
     * value throws.
     */
    public static void dialog(final Activity activity, final String title, final String message,
                              final Boolean cancelable, final DialogButtonData positiveData,
                              final DialogButtonData negativeData, final DialogButtonData neutralData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setCancelable(cancelable);
                if (positiveData != null) {
                    builder.setPositiveButton(positiveData.text, positiveData.listener);
                }
                if (negativeData != null) {
                    builder.setNegativeButton(negativeData.text, negativeData.listener);
                }
                if (neutralData != null) {
                    builder.setNeutralButton(neutralData.text, neutralData.listener);
                }
                builder.show();
            }
        });
    }

    /**
     * Returns 0 when the lookup of this app's own package throws, so 0 means the version is
     * unknown.
     */
    public static int packageCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * False when there is no active network (null info), otherwise true only for the Wi-Fi type.
     */
    public static boolean isWIFI(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static RelativeLayout.LayoutParams getAdaptationRelativeLayoutParams(Context context, Float targetRatio) {
        return getAdaptationRelativeLayoutParams(context, targetRatio, 0, 0);
    }

    /**
     * Fits a box with height/width equal to targetRatio inside the screen. A relatively wider
     * screen keeps the full height and uses height / targetRatio as the width. Otherwise it keeps
     * the full width and uses width * targetRatio as the height. The add values are then added in
     * pixels. E.g. targetRatio 1.5 gives 1080x1620 on a 1080x2400 screen and 720x1080 on a
     * 2400x1080 one. targetRatio must be non-null because it is unboxed.
     */
    public static RelativeLayout.LayoutParams getAdaptationRelativeLayoutParams(Context context, Float targetRatio, int widthAdd, int heightAdd) {
        int boundaryWidth = Util.getScreenWidth(context);
        int boundaryHeight = Util.getScreenHeight(context);
        RelativeLayout.LayoutParams layoutParams;
        // The float cast keeps the screen ratio fractional; integer division would truncate it
        // before the comparison.
        if ((float)boundaryHeight / boundaryWidth < targetRatio) {
            layoutParams = new RelativeLayout.LayoutParams((int)(boundaryHeight / targetRatio) + widthAdd, boundaryHeight + heightAdd);
        }
        else {
            layoutParams = new RelativeLayout.LayoutParams(boundaryWidth + widthAdd, (int)(boundaryWidth * targetRatio) + heightAdd);
        }
        return layoutParams;
    }

    public static FrameLayout.LayoutParams getAdaptationFrameLayoutParams(Context context, Float targetRatio) {
        return getAdaptationFrameLayoutParams(context, targetRatio, 0, 0);
    }

    /**
     * Same box as the RelativeLayout version, returned as FrameLayout params.
     */
    public static FrameLayout.LayoutParams getAdaptationFrameLayoutParams(Context context, Float targetRatio, int widthAdd, int heightAdd) {
        int boundaryWidth = Util.getScreenWidth(context);
        int boundaryHeight = Util.getScreenHeight(context);
        FrameLayout.LayoutParams layoutParams;
        if ((float)boundaryHeight / boundaryWidth < targetRatio) {
            layoutParams = new FrameLayout.LayoutParams((int)(boundaryHeight / targetRatio) + widthAdd, boundaryHeight + heightAdd);
        }
        else {
            layoutParams = new FrameLayout.LayoutParams(boundaryWidth + widthAdd, (int)(boundaryWidth * targetRatio) + heightAdd);
        }
        return layoutParams;
    }

    public static LinearLayout.LayoutParams getAdaptationLinearLayoutParams(Context context, Float targetRatio) {
        return getAdaptationLinearLayoutParams(context, targetRatio, 0, 0);
    }

    /**
     * Same box again, returned as LinearLayout params.
     */
    public static LinearLayout.LayoutParams getAdaptationLinearLayoutParams(Context context, Float targetRatio, int widthAdd, int heightAdd) {
        int boundaryWidth = Util.getScreenWidth(context);
        int boundaryHeight = Util.getScreenHeight(context);
        LinearLayout.LayoutParams layoutParams;
        if ((float)boundaryHeight / boundaryWidth < targetRatio) {
            layoutParams = new LinearLayout.LayoutParams((int)(boundaryHeight / targetRatio) + widthAdd, boundaryHeight + heightAdd);
        }
        else {
            layoutParams = new LinearLayout.LayoutParams(boundaryWidth + widthAdd, (int)(boundaryWidth * targetRatio) + heightAdd);
        }
        return layoutParams;
    }

    // 隐藏虚拟按键
    public static void hideBottomUIMenu(Activity act){
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // Only API 15–18 land here. They get hide-navigation and fullscreen without
            // IMMERSIVE_STICKY, which exists only from KitKat. Any user interaction brings the
            // bars back. Below API 15 none of the branches runs.
            act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION_CODES.P >= Build.VERSION.SDK_INT) {
            //for new api versions.
            act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //for new api versions.
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            // Reached only above API 28, because the previous test includes P itself. The window
            // may then draw into the display cutout on its short edges, and setAttributes applies
            // the change.
            lp.layoutInDisplayCutoutMode  = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            act.getWindow().setAttributes(lp);
            act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * Replaces the system clipboard content with the given text.
     */
    public static void stringCopy(Activity activity, String content) {
        ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }

    /**
     * Looks up the platform's status_bar_height dimen by name. getIdentifier returns 0 when it is
     * absent, and the result then stays 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * E.g. 63 px on a 2400 px screen gives about 0.026. A zero height returns 1.0, not 0.
     */
    public static float getStatusBarHeightRatio(Context context) {
        int height = Util.getStatusBarHeight(context);
        float ratio;
        if (height != 0) {
            ratio = (float)height / Util.getScreenHeight(context);
        }
        else {
            ratio = 1.0f;
        }
        return ratio;
    }
}
