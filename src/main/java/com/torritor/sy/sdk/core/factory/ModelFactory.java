package com.torritor.sy.sdk.core.factory;

/**
 * Marks the SDK's business modules (login, pay, report ...).
 */
public interface ModelFactory {
}
