/*
 * Checked exception tagged with an ErrorType, whose constant name also serves as the exception
 * message.
 */
package site.melradex.yw.utils.mdid2;

public class DeviceException extends Exception {
    private final ErrorType errorType;

    public DeviceException(ErrorType errorType) {
        // A null errorType fails here with NullPointerException.
        super(errorType.name());
        this.errorType = errorType;
    }

    public DeviceException(ErrorType errorType, Throwable cause) {
        super(errorType.name(), cause);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
