/*
 * Scores the device as a possible emulator by reading build properties through reflection on
 * android.os.SystemProperties and by checking two hardware features, adding one point for each
 * suspicious sign. One shared instance serves every caller and holds no state, so calls are
 * independent of each other.
 */
package com.torritor.sy.sdk.core.utils.emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Decides from system properties and hardware features whether this is an emulator.
 */
public final class EmulatorCheckUtil {
    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /**
     * Counts suspicious properties; three or more make an emulator, and the callback gets what was
     * found. Throws when the properties cannot be read.
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) throws Exception {
        // The score can reach at most seven. For example, a device with no camera flash, no
        // Bluetooth and ro.kernel.qemu=1 scores 3 and counts as an emulator, while a device
        // missing only the flash scores 1.
        int suspect = 0;
        String hardware = property("ro.hardware");
        // An absent or empty property counts as suspicious, because property maps both to null.
        if (hardware == null || hardware.contains("ttvm") || hardware.contains("nox")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")) {
            suspect++;
        }
        String flavor = property("ro.build.flavor");
        if (flavor == null || flavor.contains("vbox") || flavor.contains("sdk_gphone")) {
            suspect++;
        }
        String model = property("ro.product.model");
        if (model == null || model.contains("google_sdk") || model.contains("Emulator")
                || model.contains("Android SDK built for")) {
            suspect++;
        }
        String board = property("ro.product.board");
        if (board == null || board.contains("android") || board.contains("goldfish")) {
            suspect++;
        }
        if ("1".equals(property("ro.kernel.qemu"))) {
            suspect++;
        }
        PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            suspect++;
        }
        if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            suspect++;
        }
        boolean emulator = suspect >= 3;
        if (emulator && callback != null) {
            // The callback receives the score and the raw hardware and model values, which show as
            // the text null when absent.
            callback.findEmulator("suspect=" + suspect + ",hardware=" + hardware + ",model=" + model);
        }
        return emulator;
    }

    private static String property(String name) throws Exception {
        // SystemProperties is not part of the public SDK, so it is reached through reflection; any
        // failure propagates as the exception readSysProperty declares.
        Class<?> clazz = Class.forName("android.os.SystemProperties");
        Method get = clazz.getMethod("get", String.class);
        String value = (String) get.invoke(null, name);
        // Empty and missing properties become the same null for callers.
        return TextUtils.isEmpty(value) ? null : value;
    }

    public interface EmulatorCheckCallback {
        void findEmulator(String emulatorInfo);
    }
}
