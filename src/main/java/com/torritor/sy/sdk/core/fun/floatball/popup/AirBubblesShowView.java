/*
 * Draws the bubble beside the float ball as a text view: a rounded, filled block with centred
 * text, cut with an ellipsis after three lines. Config collects the text and colours through
 * chained setters, and setConfig applies a whole Config at once. The constructor starts from a
 * default Config (empty text, white on dark grey), and later setConfig calls replace it.
 */
package com.torritor.sy.sdk.core.fun.floatball.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 悬浮球旁的气泡：圆角色块 + 文案，颜色由服务端配置
 */
public class AirBubblesShowView extends TextView {

    public AirBubblesShowView(Context context) {
        super(context);
        int padding = dp(6);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setMaxLines(3);
        setEllipsize(TextUtils.TruncateAt.END);
        // The default Config gives the bubble a background and colours even before any served
        // config reaches it.
        setConfig(new Config());
    }

    /**
     * Called while the bubble is not in the window, so it may run off the main thread.
     */
    public void setConfig(Config config) {
        setText(config.content);
        setTextColor(config.textColor);
        // A new drawable is built on every call, so the colour set here belongs to this bubble's
        // background alone.
        GradientDrawable background = new GradientDrawable();
        background.setColor(config.backgroundColor);
        background.setCornerRadius(dp(8));
        setBackground(background);
    }

    private int dp(int dp) {
        // Converts density-independent pixels to whole pixels for this screen, truncating toward
        // zero; for example, 6 dp at density 2.0 gives 12 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public static class Config {
        private String content = "";
        private int textColor = Color.WHITE;
        private int backgroundColor = 0xE6333333;

        public Config setContent(String content) {
            this.content = content;
            return this;
        }

        public Config setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Config setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
    }
}
