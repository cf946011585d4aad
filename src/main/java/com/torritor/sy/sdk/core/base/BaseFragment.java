/*
 * Lets a fragment set its host activity's result and close that activity. Both calls do nothing
 * once the fragment is detached, because getActivity() then returns null.
 */
package com.torritor.sy.sdk.core.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.torritor.sy.sdk.core.utils.activity.ActUtil;

import java.io.Serializable;

/**
 * A fragment that sets its host activity's result and finishes it.
 */
public class BaseFragment extends Fragment {

    public <T extends Serializable> void setResult(ActivityResult<T> result, T data) {
        Activity activity = getActivity();
        if (activity != null) {
            // ActUtil.makeBundle turns the data into the result Intent's extras. The result object
            // supplies only its code here.
            activity.setResult(result.getResultCode(), new Intent().putExtras(ActUtil.makeBundle(data)));
        }
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
