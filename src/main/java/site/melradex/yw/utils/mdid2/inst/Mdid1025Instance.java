/*
 * Binds version 1.0.25, recognised by MdidSdkHelper itself plus the interfaces-package listener;
 * init needs no certificate.
 */
package site.melradex.yw.utils.mdid2.inst;

import site.melradex.yw.utils.mdid2.Device2;

/**
 * MSA OAID library 1.0.25.
 */
public class Mdid1025Instance extends MdidInstance {
    public Mdid1025Instance(Device2 device2) {
        super(device2, "1.0.25", "com.bun.miitmdid.core.MdidSdkHelper", "com.bun.miitmdid.interfaces.IIdentifierListener");
    }
}
