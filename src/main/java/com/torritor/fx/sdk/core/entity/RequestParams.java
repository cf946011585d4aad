package com.torritor.fx.sdk.core.entity;

/**
 * The parameters of an FX ad request; the game sets none here.
 */
public class RequestParams {
}
