package com.welvinia.commanddoesnotexist.lib.check;

public class Checks {
    /**
     * Throws a NullPointerException with the message when the object is null.
     */
    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
