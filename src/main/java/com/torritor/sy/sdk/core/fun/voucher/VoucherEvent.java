package com.torritor.sy.sdk.core.fun.voucher;

/**
 * 代金券
 */
public interface VoucherEvent {

    /**
     * Fetches the logged-in user's voucher data from the voucher address the login stored
     * (URLType.VOUCHER) and keeps it.
     */
    void checkVoucher();

    /**
     * The kept voucher data as JSON, or "" when there is none.
     */
    String getVoucherContent();
}
