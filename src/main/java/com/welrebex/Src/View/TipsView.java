/*
 * Full-screen two-button prompt showing the given text. Both buttons share buttonTouch, which
 * darkens the pressed button. On release it reports which button was used through the callback,
 * then removes the view from its parent.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrebex.R;
import com.welrebex.Src.Interface.CallBack;

public class TipsView extends FullScreenView {
    private String tips = null;
    /**
     * Raw-typed field, but the constructor accepts only CallBack<Boolean>. When it is null,
     * release only closes the view.
     */
    private CallBack callBack = null;
    private View view = null;
    private TextView label = null;
    private Button btn1 = null;
    private Button btn2 = null;
    public TipsView (Context context, String tips, CallBack<Boolean> callBack) {
        super(context);
        this.tips = tips;
        this.callBack = callBack;
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.view_tips, null);
        addView(view, layoutParams);
        label = view.findViewById(R.id.label);
        label.setText(tips);

        btn1 = view.findViewById(R.id.btn1);
        btn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                buttonTouch((Button)view, motionEvent);
                // Returning true consumes every touch event, so the button's own click and
                // pressed-state handling never run; buttonTouch covers both.
                return true;
            }
        });

        btn2 = view.findViewById(R.id.btn2);
        btn2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                buttonTouch((Button)view, motionEvent);
                return true;
            }
        });
    }

    private void setTextStyle(TextView view, String fontPath, String colorStr, Integer fontSize, Boolean isBold) {
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), fontPath);
        view.setTypeface(fontFace);
        view.setTextSize(fontSize);
        view.setTextColor(Color.parseColor(colorStr));
        view.getPaint().setFakeBoldText(isBold);

    }

    private void buttonTouch(Button btn, MotionEvent motionEvent) {
        Drawable drawable = btn.getBackground();
        // Press multiplies the background by gray, and cancel restores it without a result.
        // Release restores it, reports and closes wherever the finger is lifted, so sliding off
        // the button still counts.
        switch(motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                drawable.clearColorFilter();
            }
            break;
            case MotionEvent.ACTION_UP: {
                drawable.clearColorFilter();
                if (callBack != null) {
                    // btn1 reports false and any other button reports true.
                    callBack.accept((btn == btn1?false:true));
                }
                close();
            }

        }
    }

    private void close() {
        // Same rule as SplashView.close: the parent must be a FrameLayout or null.
        ViewGroup parent = (FrameLayout)this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
