/*
 * Shows a short tip as a non-focusable banner near the top of an activity, which closes itself
 * after two seconds. Callers build it with an activity, set the text with setContent, then call
 * show. Both methods return the popup so the calls can be chained.
 */
package com.torritor.sy.sdk.core.fun.auth.silent;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

public class SilentLoginPopup extends PopupWindow {

    private final View activityContentView;
    private final TextView textView;

    public SilentLoginPopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.sy_popup_silent_tip, null, false), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View contentView = getContentView();
        textView = contentView.findViewById(R.id.sy_txt_silent_login_tip);
        // The activity's content root serves only as the parent view that showAtLocation needs to
        // attach the popup to the activity window.
        activityContentView = activity.findViewById(android.R.id.content);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable, so key input and the back key stay with the activity while the banner is
        // visible.
        setFocusable(false);
    }

    public SilentLoginPopup setContent(CharSequence content) {
        textView.setText(content);
        return this;
    }

    public SilentLoginPopup show() {
        // The banner is centred horizontally, with a vertical offset of 10dp converted to pixels
        // by the shared utility.
        showAtLocation(activityContentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) SyGlobalUtils.syUtil().dp2px(10));
        // Each call posts its own dismiss on SyHandler after 2000 ms, so showing the banner again
        // queues another timer.
        SyHandler.get().postDelayed(() -> {
            this.dismiss();
        }, 2000);
        return this;
    }

}
