/*
 * Implements RedPacketEvent with no members and does not keep the given UtilFactory.
 */
package com.torritor.sy.sdk.core.fun.red.packets;

import com.torritor.sy.sdk.core.factory.UtilFactory;

public class RedPackets implements RedPacketEvent {

    public RedPackets(UtilFactory utilFactory) {
    }
}
