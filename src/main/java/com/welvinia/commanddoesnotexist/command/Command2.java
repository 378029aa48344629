package com.welvinia.commanddoesnotexist.command;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method as handling the command with the given name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Command2 {
	String name() default "";
}
