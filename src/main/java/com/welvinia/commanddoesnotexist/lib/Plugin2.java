/*
 * A shared logger named after this class and a static verbose flag.
 */
package com.welvinia.commanddoesnotexist.lib;

import java.util.logging.Logger;

public class Plugin2 {
    public static final Logger LOGGER = Logger.getLogger(Plugin2.class.getName());
    public static boolean verbose;
}
