/*
 * Stand-in for the TapTap SDK's error type (com.taptap.sdk.kit.internal.exception.TapTapException).
 * The TapTap sign-in service is not rebuilt.
 */
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
}
