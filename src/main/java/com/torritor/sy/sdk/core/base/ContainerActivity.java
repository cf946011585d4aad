package com.torritor.sy.sdk.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.third.LoadConfig;

import java.io.Serializable;

/**
 * An activity holding one fragment container, centred on a panel. The container fills the screen
 * or is sized down to a dialog-like box.
 */
public class ContainerActivity extends AppCompatActivity {
    private FrameLayout panel;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        panel = new FrameLayout(this);
        container = new FrameLayout(this);
        // A fixed id, so the fragment manager finds the container again after recreation.
        container.setId(R.id.sy_container);
        panel.addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(panel);
    }

    public View getContainer() {
        return container;
    }

    public int getContainerId() {
        return container.getId();
    }

    public void setPanelColor(int color) {
        panel.setBackgroundColor(color);
    }

    /**
     * Full screen fills the screen; otherwise the container is a small box in the middle.
     */
    public void smallContainer(boolean isFullScreen) {
        smallContainer(isFullScreen ? LoadConfig.SizeType.NORMAL : LoadConfig.SizeType.SMALL);
    }

    /**
     * NORMAL fills the screen, MEDIUM_SMALL and SMALL leave a margin of the panel around it.
     */
    public void smallContainer(LoadConfig.SizeType sizeType) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (sizeType == null || sizeType == LoadConfig.SizeType.NORMAL) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float scale = sizeType == LoadConfig.SizeType.MEDIUM_SMALL ? 0.9f : 0.8f;
            params.width = (int) (metrics.widthPixels * scale);
            params.height = (int) (metrics.heightPixels * scale * 0.75f);
        }
        params.gravity = Gravity.CENTER;
        container.setLayoutParams(params);
    }

    public void replace(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(getContainerId(), fragment).commitAllowingStateLoss();
    }

    public <T extends Serializable> void setResult(ActivityResult<T> result, T data) {
        setResult(result.getResultCode(), new Intent().putExtras(ActUtil.makeBundle(data)));
    }
}
