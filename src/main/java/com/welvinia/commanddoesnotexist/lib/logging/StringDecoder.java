package com.welvinia.commanddoesnotexist.lib.logging;

import java.util.logging.Logger;

public class StringDecoder {
    /**
     * The logger of that name.
     */
    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
