/*
 * Binds version 2.0.0 with the same classes as 1.0.25, but its "2." prefix makes init demand a
 * certificate.
 */
package site.melradex.yw.utils.mdid2.inst;

import site.melradex.yw.utils.mdid2.Device2;

/**
 * MSA OAID library 2.0.0.
 */
public class Mdid200Instance extends MdidInstance {
    public Mdid200Instance(Device2 device2) {
        super(device2, "2.0.0", "com.bun.miitmdid.core.MdidSdkHelper", "com.bun.miitmdid.interfaces.IIdentifierListener");
    }
}
