package com.torritor.sy.sdk.core.plugin.am;

/**
 * The order handed to a market plugin's pay. Nothing in this app pays through a market plugin,
 * so it carries nothing yet.
 */
public class ThirdPayInfo {
}
