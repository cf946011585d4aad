/*
 * Binds version 2.2.0, recognised by IdSupplierImpl; being a 2.x version, init requires and
 * registers a certificate.
 */
package site.melradex.yw.utils.mdid2.inst;

import site.melradex.yw.utils.mdid2.Device2;

/**
 * MSA OAID library 2.2.0.
 */
public class Mdid220Instance extends MdidInstance {
    public Mdid220Instance(Device2 device2) {
        super(device2, "2.2.0", "com.bun.miitmdid.pojo.IdSupplierImpl", "com.bun.miitmdid.interfaces.IIdentifierListener");
    }
}
