/*
 * Keeps web input visible above the soft keyboard by resizing the first child of the activity's
 * content frame whenever the visible window area changes. assistActivity attaches a global layout
 * listener, which compares the current visible height with the last one and sets the child's
 * layout height. On LoginRegisterActivity the height depends instead on where the focused
 * SDKWebView was last touched. A keyboard that does not cover that point leaves the page at full
 * height.
 */
package com.torritor.sy.sdk.core.web;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;

/**
 * 软键盘弹出或收起时，根据可见区域重新设置内容布局的高度，避免输入框被键盘遮挡。
 */
public class AndroidBug5497Workaround {

	private View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass always runs a resize.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

    private String TAG = "sy-Keyboard-5497";

	private AndroidBug5497Workaround(Activity activity) {

	    //可见区域高度变化时重新计算布局高度
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);

        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent(activity);
            }
        });
        // The content child must sit directly in the content FrameLayout for this cast to hold.
        // The same params object is edited later and applied through requestLayout.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
         // The content view must already be set, since the constructor uses the content frame's
         // first child. The listener keeps the instance alive, and each call adds another
         // listener.
         new AndroidBug5497Workaround(activity);
    }

    private void possiblyResizeChildOfContent(Activity activity) {
        // 计算当前的高度
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // 根视图的高度
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // Example: a root height of 2000 with a visible height of 1200 gives a difference of
            // 800. That is more than 2000/4 = 500, so the keyboard counts as shown, and a
            // non-login page gets 2000 - 800 = 1200.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            Log.w(TAG, "键盘高度 heightDifference: " + heightDifference);
            // 可见区域减少超过1/4时视为键盘弹出
            if (heightDifference > (usableHeightSansKeyboard/4)) {
                //登录界面，以触摸点位置判断键盘是否遮挡输入区域
                if (activity instanceof LoginRegisterActivity) {
                    View decorView = activity.getWindow().getDecorView();
                    View focusView = decorView.findFocus();
                    // If focus is not on an SDKWebView, the height stays as it is, yet
                    // usableHeightPrevious is still updated. Nothing resizes until the visible
                    // height changes again.
                    if (focusView instanceof SDKWebView) {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        SDKWebView sdkWeb = (SDKWebView) focusView;
                        float y = sdkWeb.getFocusY();
                        // The 70 px margin below the touch point treats the field as covered when
                        // the keyboard's top comes within 70 px of it.
                        int desY = (int) y + 70;
                        Log.w(TAG, "触摸时候的y坐标(+70): " + desY);
                        Log.w(TAG, "可见区域的底部坐标: " + r.bottom);
                        if (r.bottom > desY) {
                            // 可见区域底部大于触摸时候的y坐标，说明，系统软键盘不遮挡页面
                            frameLayoutParams.height = usableHeightSansKeyboard;
                            Log.w(TAG, "底部大于触摸时候的y坐标: " + frameLayoutParams.height);
                        } else {
                            // When the touch point is covered, only landscape shrinks the page to
                            // the visible height; portrait keeps the full height.
                            if (ScreenUtils.isLandscape()) {
                                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                            } else {
                                frameLayoutParams.height = usableHeightSansKeyboard;
                            }
                            // 键盘弹出时
                            Log.w(TAG, "键盘弹出时frameLayoutParams.height: " + frameLayoutParams.height);
                        }
                    }
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
            } else {
                // 键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }

            mChildOfContent.requestLayout();
            // Stored after the resize, so later layout passes with the same visible height do
            // nothing, including the pass that requestLayout triggers.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        Log.w(TAG, "computeUsableHeight bottom: " + r.bottom);
        Log.w(TAG, "computeUsableHeight top: " + r.top);
        // Height of the visible window frame; for example, top 80 and bottom 1280 give 1200.
        return (r.bottom - r.top);
    }
}
