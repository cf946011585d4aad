/*
 * Starts activities with at most one Serializable entity in their extras and reads that entity
 * back by type. makeBundle stores the entity under a key built from its class, and each
 * getSerializable overload rebuilds the key from the requested class. A reader therefore finds the
 * entity only when it asks for the entity's own class (or its enum type), not a supertype.
 * startActivityForResult goes through a headless ResultFragment that holds the listener, so the
 * host activity needs no onActivityResult override.
 */
package com.torritor.sy.sdk.core.utils.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torritor.sy.sdk.core.base.ActivityResult;

import java.io.Serializable;

/**
 * Starting activities with one Serializable entity, and reading it back. The entity is stored under
 * its class name, so makeBundle, startActivity, the result set by BaseFragment/ContainerActivity and
 * getSerializable all agree on the key.
 */
public final class ActUtil {

    /**
     * Only results that carry this code reach the listener in ResultFragment.onActivityResult.
     */
    private static final int REQUEST_CODE = 0x5359;

    private ActUtil() {
    }

    private static String key(Class<?> cls) {
        return cls.getName();
    }

    /**
     * An enum constant with a body is a subclass of its enum; it is keyed by the enum itself.
     */
    private static String key(Serializable entity) {
        return key(entity instanceof Enum ? ((Enum<?>) entity).getDeclaringClass() : entity.getClass());
    }

    public static Bundle makeBundle(Serializable entity) {
        Bundle bundle = new Bundle();
        // A null entity gives an empty bundle, so callers may pass null to start an activity with
        // no extras.
        if (entity != null) {
            bundle.putSerializable(key(entity), entity);
        }
        return bundle;
    }

    public static void startActivity(Context context, Class<?> cls, Serializable entity) {
        Intent intent = new Intent(context, cls).putExtras(makeBundle(entity));
        // Starting from a context that is not an Activity, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK; Android throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startUriActivity(Activity activity, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static <T> T getSerializable(Class<T> cls, Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // The lookup uses the requested class's name. A missing value, or a value of another type
        // stored under that key, gives null rather than a ClassCastException.
        Object value = bundle.getSerializable(key(cls));
        return cls.isInstance(value) ? cls.cast(value) : null;
    }

    public static <T> T getSerializable(Class<T> cls, Bundle bundle, T defaultValue) {
        T value = getSerializable(cls, bundle);
        // A missing entity and a stored null both fall back to defaultValue.
        return value != null ? value : defaultValue;
    }

    public static <T> T getSerializable(Class<T> cls, Intent intent) {
        return intent == null ? null : getSerializable(cls, intent.getExtras());
    }

    public static <T> T getSerializable(Class<T> cls, Intent intent, T defaultValue) {
        T value = getSerializable(cls, intent);
        return value != null ? value : defaultValue;
    }

    public static <T> T getResultIntentEntity(ActivityResult<T> result, Intent data) {
        // result.getType() supplies the class whose name is the key, so the entity must have been
        // stored under exactly that class.
        return getSerializable(result.getType(), data);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, OnSyActivityResultListener listener) {
        startActivityForResult(activity, new Intent(activity, cls), listener);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Serializable entity, OnSyActivityResultListener listener) {
        startActivityForResult(activity, new Intent(activity, cls).putExtras(makeBundle(entity)), listener);
    }

    /**
     * A headless fragment starts the activity and hands its result to the listener, then removes
     * itself; so any Activity can be used, without overriding its onActivityResult.
     */
    public static void startActivityForResult(Activity activity, Intent intent, OnSyActivityResultListener listener) {
        ResultFragment fragment = new ResultFragment();
        fragment.listener = listener;
        FragmentManager manager = activity.getFragmentManager();
        // Adding the identity hash gives each request's fragment its own tag.
        // commitAllowingStateLoss lets this run even after the activity has saved its state.
        manager.beginTransaction().add(fragment, ResultFragment.class.getName() + "@" + System.identityHashCode(fragment)).commitAllowingStateLoss();
        // Runs the add at once; a Fragment that is not yet attached to its activity throws
        // IllegalStateException from startActivityForResult.
        manager.executePendingTransactions();
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class ResultFragment extends Fragment {
        /**
         * Held only in memory: a fragment instance that the system recreates has it null, and the
         * null check below then skips delivery.
         */
        private OnSyActivityResultListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results of other requests are ignored, so this fragment reports only the one it
            // started.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            if (listener != null) {
                listener.forResult(resultCode, data);
            }
            // The fragment removes itself once the result is handed over; the null check covers a
            // fragment that is already detached.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
