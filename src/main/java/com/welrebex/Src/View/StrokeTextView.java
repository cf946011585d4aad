package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * A TextView with an outline: with a stroke set, the text is drawn once in the outline colour with
 * that stroke width, then again in its own text colour on top.
 */
public class StrokeTextView extends TextView {
    private static final int OUTER_COLOR = Color.BLACK;

    private final TextPaint textPaint;
    private int strokeWidth = 0;
    private boolean bold = false;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = getPaint();
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        invalidate();
    }

    public void setStroke(int width) {
        strokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            int innerColor = getCurrentTextColor();
            // 描边
            setTextColorUseReflection(OUTER_COLOR);
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(true);
            super.onDraw(canvas);

            setTextColorUseReflection(innerColor);
            textPaint.setStrokeWidth(0);
        }
        // 填充内部
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFakeBoldText(bold);
        super.onDraw(canvas);
    }

    /**
     * TextView paints with its current text colour on every draw, so the colour is swapped in that
     * field; setTextColor would invalidate and draw again.
     */
    private void setTextColorUseReflection(int color) {
        try {
            Field textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        textPaint.setColor(color);
    }
}
