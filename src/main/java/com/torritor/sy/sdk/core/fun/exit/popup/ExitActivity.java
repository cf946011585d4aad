package com.torritor.sy.sdk.core.fun.exit.popup;

import android.os.Bundle;

import com.torritor.sy.sdk.core.base.ActivityResult;
import com.torritor.sy.sdk.core.base.ContainerActivity;
import com.torritor.sy.sdk.core.factory.model.AppExit;

/**
 * Hosts ExitFragment. The fragment sets one of the two results below, carrying the ExitEvent.
 */
public class ExitActivity extends ContainerActivity {

    /**
     * 继续游戏
     */
    public static final ActivityResult<AppExit.ExitEvent> ACTIVITY_RESULT_CANCEL = new ActivityResult<>(3331, AppExit.ExitEvent.class);
    /**
     * 退出游戏
     */
    public static final ActivityResult<AppExit.ExitEvent> ACTIVITY_RESULT_EXIT = new ActivityResult<>(3332, AppExit.ExitEvent.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so it is only added once.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(getContainerId(), new ExitFragment())
                    .commit();
        }
    }
}
