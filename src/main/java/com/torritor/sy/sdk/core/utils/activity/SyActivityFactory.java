/*
 * Keeps a process-wide list of weak references to the app's activities, ordered so the most
 * recently created or resumed is last, and answers which live activity is on top. The list is
 * filled only by lifecycle callbacks that applicationInit registers, so it stays empty until
 * applicationInit has run. Every access to the list holds the ACTIVITIES lock. The other methods
 * read and write SharedPreferences (the shared file is GLOBAL_SP), read manifest meta-data, test
 * the screen size class and save images into the app's pictures folder. All of these use the
 * Application and worker pool supplied by the UtilFactory.
 */
package com.torritor.sy.sdk.core.utils.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.listener.ApplicationInit;
import com.torritor.sy.sdk.core.listener.UtilModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences, manifest meta-data and the app's activities, which are tracked with
 * ActivityLifecycleCallbacks (one list for the process).
 */
public class SyActivityFactory implements UtilModule, ApplicationInit {
    public static final String TAG = "sy-activity";
    public static final String GLOBAL_SP = "sy-global";
    /**
     * Weak references mean this list cannot keep an activity alive, even one that never reaches
     * onActivityDestroyed.
     */
    private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();
    /**
     * The Application whose callbacks are registered. It is guarded by the ACTIVITIES lock, so a
     * second applicationInit with the same Application registers nothing.
     */
    private static Application trackedApplication;

    private final UtilFactory utilFactory;

    public SyActivityFactory(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public void constructorInit() {
    }

    @Override
    public void applicationInit(Application application) {
        synchronized (ACTIVITIES) {
            // Returning on the same Application prevents a second registration, which would handle
            // every event twice.
            if (trackedApplication == application) {
                return;
            }
            trackedApplication = application;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ACTIVITIES) {
                    // Removing before adding keeps each activity in the list at most once; remove
                    // also drops entries whose activity has been collected.
                    remove(activity);
                    ACTIVITIES.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed one is the top: move it to the end.
                synchronized (ACTIVITIES) {
                    remove(activity);
                    ACTIVITIES.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ACTIVITIES) {
                    // Drops the destroyed activity along with any cleared references.
                    remove(activity);
                }
            }
        });
    }

    private static void remove(Activity activity) {
        // Walking backward means removing index i does not shift the indexes still to be visited.
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity a = ACTIVITIES.get(i).get();
            if (a == null || a == activity) {
                ACTIVITIES.remove(i);
            }
        }
    }

    /**
     * The top activity that is not finishing, or null.
     */
    public Activity getCurrentValidActivity() {
        synchronized (ACTIVITIES) {
            // Scans from the end, so the most recently resumed live activity wins; for example,
            // [A, B] with B finishing returns A. Finishing entries are skipped but stay in the
            // list.
            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity a = ACTIVITIES.get(i).get();
                if (a != null && !a.isFinishing() && !a.isDestroyed()) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Whether the top activity is of the class named.
     */
    public boolean isTopActivity(String className) {
        Activity top = getCurrentValidActivity();
        // Compares fully qualified class names; a null className, or no live activity, gives
        // false.
        return top != null && top.getClass().getName().equals(className);
    }

    public SharedPreferences sp(String name) {
        // MODE_PRIVATE makes the file readable only by this app.
        return utilFactory.application().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences globalSP() {
        return sp(GLOBAL_SP);
    }

    public void putSp(String key, boolean value) {
        // apply writes to disk asynchronously, but a read through the same preferences right
        // afterwards already sees the new value.
        globalSP().edit().putBoolean(key, value).apply();
    }

    public void putSp(String key, int value) {
        globalSP().edit().putInt(key, value).apply();
    }

    public void putSp(String key, String value) {
        globalSP().edit().putString(key, value).apply();
    }

    public String getMetaData(String key) {
        return getMetaData(key, null);
    }

    /**
     * The application's meta-data value for key as a string, or def when absent.
     */
    public String getMetaData(String key, String def) {
        try {
            Application app = utilFactory.application();
            // GET_META_DATA is required; without it info.metaData is null.
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.containsKey(key)) {
                Object value = info.metaData.get(key);
                // Values that are not strings are turned into text; for example, an integer 5
                // gives "5".
                return value == null ? def : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is logged, and def is returned below.
            Log.w(TAG, "getMetaData: " + key, e);
        }
        return def;
    }

    public boolean isPad() {
        // Masks out the size bits. LARGE (3) and XLARGE (4) count as a pad; SMALL (1) and NORMAL
        // (2) do not.
        return (utilFactory.application().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Downloads the image at url on a worker thread and saves it to the pictures folder.
     */
    public void downloadForPhoto(String url) {
        // Network access and decoding run on the SDK worker pool, not the caller's thread, and
        // failures are only logged.
        utilFactory.async().submit(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode, and then nothing is saved.
                if (bitmap != null) {
                    // The file is named by System.currentTimeMillis(), so each call normally
                    // writes a new file.
                    downloadForPhoto(bitmap, System.currentTimeMillis() + ".png");
                }
            } catch (Exception e) {
                Log.w(TAG, "downloadForPhoto: " + url, e);
            }
        });
    }

    /**
     * Saves bitmap as a PNG named name in the pictures folder and lets the gallery know.
     */
    public void downloadForPhoto(Bitmap bitmap, String name) {
        Application app = utilFactory.application();
        // This app-specific external folder is null when external storage is unavailable; the
        // internal files folder is then used instead.
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(app.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // The result of mkdirs is not checked; if the folder cannot be made, FileOutputStream
        // throws below and the catch logs it.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Asks the media scanner to index the new file so gallery apps can list it.
            MediaScannerConnection.scanFile(app, new String[]{file.getAbsolutePath()}, null, null);
            Log.d(TAG, "downloadForPhoto: " + file);
        } catch (Exception e) {
            Log.w(TAG, "downloadForPhoto: " + file, e);
        }
    }
}
