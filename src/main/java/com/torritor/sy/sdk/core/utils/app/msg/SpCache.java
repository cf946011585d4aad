package com.torritor.sy.sdk.core.utils.app.msg;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Keeps a BaseMessageFactory value in the global SharedPreferences under value().
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SpCache {
    String value();

    String emptyDefault() default "";

    CacheType type() default CacheType.FIRST_CACHE;

    enum CacheType {
        /** A stored value wins; the method runs only when nothing is stored. */
        FIRST_CACHE,
        /** The method runs first; the stored value is the fallback. */
        FIRST_INVOKE
    }
}
