package com.torritor.sy.am.lib.taptap;

public final class R {
    private R() {
    }
}
