/*
 * Binds version 1.0.13: same JLibrary marker as 1.0.10, but the listener moved to the interfaces
 * package.
 */
package site.melradex.yw.utils.mdid2.inst;

import site.melradex.yw.utils.mdid2.Device2;

/**
 * MSA OAID library 1.0.13.
 */
public class Mdid1013Instance extends MdidInstance {
    public Mdid1013Instance(Device2 device2) {
        super(device2, "1.0.13", "com.bun.miitmdid.core.JLibrary", "com.bun.miitmdid.interfaces.IIdentifierListener");
    }
}
