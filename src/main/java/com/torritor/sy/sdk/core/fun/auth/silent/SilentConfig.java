package com.torritor.sy.sdk.core.fun.auth.silent;

/**
 * Settings for silent login, kept by LoginAuthImpl. No setting is read in this build.
 */
public class SilentConfig {
}
