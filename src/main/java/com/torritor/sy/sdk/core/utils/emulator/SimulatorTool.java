package com.torritor.sy.sdk.core.utils.emulator;

import android.content.Context;

import java.io.File;

/**
 * Looks for the files that known emulators leave on the device.
 */
public final class SimulatorTool {
    private static final SimulatorTool INSTANCE = new SimulatorTool();
    private static final String[] FILES = {
            "/system/bin/qemu-props",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/nox-prop",
            "/system/bin/ttVM-prop",
            "/data/.bluestacks.prop",
            "/system/bin/microvirt-prop",
    };

    private SimulatorTool() {
    }

    public static SimulatorTool instance() {
        return INSTANCE;
    }

    /**
     * True when at least one known file exists; maxChecks limits how many are looked at (-1: all).
     */
    public boolean simulator(Context context, int maxChecks) {
        int count = maxChecks < 0 ? FILES.length : Math.min(maxChecks, FILES.length);
        for (int i = 0; i < count; i++) {
            if (new File(FILES[i]).exists()) {
                return true;
            }
        }
        return false;
    }
}
