/*
 * Maps the numeric login type codes from the SDK config to constants; WX_BOX and BT_BOX carry a
 * GameBoxFactory, and every other constant carries null.
 */
package com.torritor.sy.sdk.core.fun.auth;

import com.torritor.sy.sdk.core.fun.box.bt.BtBox;
import com.torritor.sy.sdk.core.fun.box.listener.GameBoxFactory;
import com.torritor.sy.sdk.core.fun.box.wx.WxBox;

/**
 * 箱子类型
 *
 */
public enum LoginType {
    NONE(1,null),
    WX_BOX(2, new WxBox.Factory()),
    BT_BOX(3, new BtBox.Factory()),
    SILENT_LOGIN(4,null),
    //箱子二合一微信登录方式  核心微信授权登录+一键登录功能
    WECHAT_LOGIN( 5,null);


    private final int index;
    private final GameBoxFactory gameBoxFactory;

    LoginType(int index, GameBoxFactory factory) {
        this.index = index;
        this.gameBoxFactory = factory;
    }

    /**
     * Scans the values in order; a code that matches none, such as 9, gives NONE rather than null.
     */
    public static LoginType getForIndex(int index){
        for (LoginType value : LoginType.values()) {
            if (value.index==index){
                return value;
            }
        }
        return NONE;
    }


    public int getIndex() {
        return index;
    }

    public GameBoxFactory getGameBoxFactory() {
        return gameBoxFactory;
    }
}
