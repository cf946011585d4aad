/*
 * Decides from Build fields alone whether the device looks like an emulator; a single match among
 * the fingerprint, model, manufacturer, brand-and-device and product checks is enough.
 */
package com.torritor.sy.sdk.core.utils.emulator;

import android.content.Context;
import android.os.Build;

/**
 * The usual build-field test for an emulator.
 */
public final class EmulatorUtils {
    private EmulatorUtils() {
    }

    public static boolean isEmulator(Context context) {
        // Only the fingerprint checks ignore case, and a fingerprint containing test-keys also
        // counts as a match.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
