/*
 * A one-method guard helper whose null check is done by Objects.requireNonNull.
 */
package com.welvinia.commanddoesnotexist.lib.check;

import java.util.Objects;

public class Checks {
    /**
     * Throws a NullPointerException with the message when the object is null.
     */
    public static void notNull(Object object, String message) {
        Objects.requireNonNull(object, message);
    }
}
