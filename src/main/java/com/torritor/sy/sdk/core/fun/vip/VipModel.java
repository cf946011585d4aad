/*
 * Implements VipEvent and Vip with no members and does not keep the UtilFactory.
 */
package com.torritor.sy.sdk.core.fun.vip;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.factory.model.Vip;

public class VipModel implements VipEvent, Vip {

    public VipModel(UtilFactory utilFactory) {
    }
}
