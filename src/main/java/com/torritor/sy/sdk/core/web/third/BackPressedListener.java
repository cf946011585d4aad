package com.torritor.sy.sdk.core.web.third;

import java.io.Serializable;

/**
 * Takes over the back press of ThirdApplicationContainerActivity. It travels inside LoadConfig
 * through the Intent, so it is Serializable.
 */
public interface BackPressedListener extends Serializable {
    void onBackPressed();
}
