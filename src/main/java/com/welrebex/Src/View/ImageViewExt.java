/*
 * Shifts the drawn image by a pixel offset: setOffset stores the offset and redraws, and onDraw
 * moves the canvas by it only while the image itself draws.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is drawn shifted by an offset.
 */
public class ImageViewExt extends ImageView {
    private int offsetX = 0;
    private int offsetY = 0;

    public ImageViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffset(int dx, int dy) {
        offsetX = dx;
        offsetY = dy;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(offsetX, offsetY);
        super.onDraw(canvas);
        // Restoring the saved state removes the shift, so later drawing on this canvas is not
        // moved.
        canvas.restoreToCount(save);
    }
}
