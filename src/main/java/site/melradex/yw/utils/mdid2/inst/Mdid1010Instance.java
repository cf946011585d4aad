/*
 * Binds version 1.0.10, found via JLibrary plus the listener in the older supplier package.
 */
package site.melradex.yw.utils.mdid2.inst;

import site.melradex.yw.utils.mdid2.Device2;

/**
 * MSA OAID library 1.0.10.
 */
public class Mdid1010Instance extends MdidInstance {
    public Mdid1010Instance(Device2 device2) {
        super(device2, "1.0.10", "com.bun.miitmdid.core.JLibrary", "com.bun.supplier.IIdentifierListener");
    }
}
