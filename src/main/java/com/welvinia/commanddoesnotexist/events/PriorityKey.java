package com.welvinia.commanddoesnotexist.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Retention is required to ensure that this can be used on runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PriorityKey {
    String key() default "";
}
