package com.torritor.sy.sdk.core.web.login;

import com.torritor.sy.sdk.core.web.SyBaseFragment;

/**
 * The prompt page shown after a sign-up; run(action) carries on with the action once it is done.
 * Nothing shows it in this build, so LoginFragment's field stays null.
 */
public class SignUpPromptFragment extends SyBaseFragment {

    public void run(Runnable action) {
        action.run();
    }
}
