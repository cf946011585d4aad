/*
 * Skin names compared with the GAME_NAME_UI manifest value to choose layouts.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

public enum GameUi {
    ysmdsl,
    tgfml2,
    dhcl,
    dhmx,
    ssxcz,
}
