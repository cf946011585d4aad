/*
 * Base ViewGroup for full-screen overlays. It measures its children with its own measure specs and
 * places each one at its top-left corner at its measured size. The constructor builds the public
 * MATCH_PARENT layoutParams with centering rules, which subclasses pass to addView.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FullScreenView extends ViewGroup {
    public Context context = null;
    public RelativeLayout.LayoutParams layoutParams = null;
    public FullScreenView (Context context) {
        super(context);
        this.context = context;
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 设置子布局按照目标位置排列
        final int count = this.getChildCount();
        for (int i = 0; i < count; i++){
            View child = this.getChildAt(i);
            // Children start at 0,0 because layout coordinates are relative to this view, not to
            // its parent.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
