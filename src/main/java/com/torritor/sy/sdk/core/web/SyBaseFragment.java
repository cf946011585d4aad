/*
 * Adds fragments on top of this one in its own container and removes them, using this fragment's
 * manager. Commits allow state loss, so a call made after the activity has saved its state does
 * not throw.
 */
package com.torritor.sy.sdk.core.web;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torritor.sy.sdk.core.base.BaseFragment;

/**
 * Adds a fragment on top of this one, in the same container, and removes it again.
 */
public class SyBaseFragment extends BaseFragment {

    public void add(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        // Nothing happens without a manager, without a fragment, or when the fragment is already
        // added, so a second add of the same instance is ignored.
        if (manager == null || fragment == null || fragment.isAdded()) {
            return;
        }
        // getId() is the container this fragment sits in, so the added fragment shares it and is
        // drawn above this one.
        manager.beginTransaction().add(getId(), fragment).commitAllowingStateLoss();
    }

    public void remove(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        if (manager == null || fragment == null) {
            Log.w("sy-web-view", "remove: no fragment manager or fragment");
            return;
        }
        manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
