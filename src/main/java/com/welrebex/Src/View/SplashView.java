/*
 * Full-screen launch overlay inflated from activity_launch. It has a background image, a progress
 * bar over a backing image, and a bold stroked loading label. Callers update it through
 * setProgress and setText and remove it with close.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welrebex.R;
import com.welrebex.Src.Util.Util;

public class SplashView extends FullScreenView {
    private View flashScreenView = null;
    private ImageView progressBarBg = null;
    private ProgressBar loadingBar = null;
    private StrokeTextView label = null;
    public SplashView (Context context) {
        super(context);
        init();
    }

    private void init() {
        flashScreenView = LayoutInflater.from(context).inflate(R.layout.activity_launch, null);
        addView(flashScreenView, layoutParams);
        ImageViewExt imageView = flashScreenView.findViewById(R.id.bg);
        imageView.setOffset(0, Util.getStatusBarHeight(context));
        progressBarBg = flashScreenView.findViewById(R.id.progress_bar_bg);
        loadingBar = flashScreenView.findViewById(R.id.progress_bar_h);
        label = flashScreenView.findViewById(R.id.loadingText);
        label.setBold(true);
        label.setStroke(4);
    }

    public void setProgress(int val) {
        // Progress 0 hides both the bar and its backing image instead of showing an empty bar. Any
        // other value shows them and sets the progress.
        if (val == 0) {
            progressBarBg.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
        }
        else {
            progressBarBg.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.setProgress(val);
        }
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void close(){
        // The parent must be a FrameLayout or null, since any other parent type makes the cast
        // throw. With no parent, nothing happens.
        ViewGroup parent = (FrameLayout)this.getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
