/*
 * Overlay that inflates view_mask, sizes its inner mask_layout to the screen-fitted ratio box, and
 * shows four edge images plus a shade. reImage switches the edge images between two drawable sets,
 * and mask shows or hides the shade. init calls both, so the view starts with set 1 and the shade
 * hidden. It is also created disabled.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrebex.R;
import com.welrebex.Src.Configure;
import com.welrebex.Src.Util.Util;

public class MaskView extends ViewGroup {
    private Context context = null;
    private RelativeLayout.LayoutParams layoutParams = null;
    private View view = null;
    /**
     * Starts at 0 so that init's reImage(1) gets past the equality guard and loads the images.
     */
    private int type = 0;
    public MaskView (Context context) {
        super(context);
        this.context = context;
        init();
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
            // Unlike FullScreenView, each child is stretched to this view's full bounds instead of
            // its measured size.
            child.layout(0, 0, right - left, bottom - top);
        }
    }

    private void init() {
        setEnabled(false);
        view = LayoutInflater.from(context).inflate(R.layout.view_mask, null);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout maskLayout = view.findViewById(R.id.mask_layout);
        // The ratio comes from Configure.RATIO_PROPORTION; the box is made 8 px shorter than the
        // fitted height.
        layoutParams = Util.getAdaptationRelativeLayoutParams(context, Configure.RATIO_PROPORTION, 0, -8);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        maskLayout.setLayoutParams(layoutParams);
        this.reImage(1);
        this.mask(0);
    }

    public void reImage(int type) {
        // Skips reloading the four images when that set is already shown.
        if (this.type == type) {
            return;
        }
        this.type = type;
        initImage(R.id.mask_top, this.type);
        initImage(R.id.mask_bottom, this.type);
        initImage(R.id.mask_left, this.type);
        initImage(R.id.mask_right, this.type);
    }

    private void initImage(int id, int type) {
        ImageView imageView = this.view.findViewById(id);
        switch(id) {
            case R.id.mask_top:
                // Type 1 selects the mask_* drawables; any other value selects the main_mask_*
                // set. Ids other than the four edges are ignored.
                imageView.setImageResource(type == 1?R.drawable.mask_top:R.drawable.main_mask_top);
                break;
            case R.id.mask_bottom:
                imageView.setImageResource(type == 1?R.drawable.mask_bottom:R.drawable.main_mask_bottom);
                break;
            case R.id.mask_left:
                imageView.setImageResource(type == 1?R.drawable.mask_left:R.drawable.main_mask_left);
                break;
            case R.id.mask_right:
                imageView.setImageResource(type == 1?R.drawable.mask_right:R.drawable.main_mask_right);
                break;
        }
    }

    // 展示/隐藏遮罩
    public void mask(int value) {
        View view = this.view.findViewById(R.id.mask_shade);
        // Any non-zero value shows the shade. INVISIBLE keeps its space in the layout.
        if (value != 0) {
            view.setVisibility(View.VISIBLE);
        }
        else {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
