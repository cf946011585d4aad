/*
 * Holds one TapAmPlugin as the shared AppMarketFactory; it is created when the enum constant is
 * first initialized, which happens on the first getInstance call.
 */
package com.torritor.sy.am;

import com.torritor.sy.am.lib.taptap.TapAmPlugin;
import com.torritor.sy.sdk.core.plugin.AppMarketFactory;

public final class AppMarketExpend {

    public static AppMarketFactory getInstance(){
        return SingleEnum.Single.instance;
    }

    private enum SingleEnum {
        Single;

        private final AppMarketFactory instance;

        SingleEnum() {
            this.instance = new TapAmPlugin();
        }
    }

}
