package site.melradex.yw.utils.mdid2;

/**
 * Why an OAID could not be had.
 */
public enum ErrorType {
    /** The vendor library failed to start. */
    INIT_ERROR,
    /** No supported vendor library is in the app. */
    NOT_EXIST,
    /** getOaid before init. */
    NOT_INIT,
    /** init ran but found no library to use. */
    NOT_DEPENDENCY,
    /** The library failed while answering. */
    GET_OAID_ERROR,
    /** MDID 2.x refused the certificate. */
    MDID_2_0_0_NOT_CERT_GET_INSTANCE,
    /** MDID 2.x needs a certificate and none was given. */
    MDID_2_0_0_NOT_CERT_CONTENT_EMPTY
}
