package com.torritor.sy.sdk.core.entity;

import java.io.Serializable;

/**
 * What the game hands with a rewarded-ad request; no field is read yet.
 */
public class RequestParams implements Serializable {
}
