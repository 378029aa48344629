/*
 * An empty base class with no state or behaviour of its own.
 */
package com.welvinia.commanddoesnotexist.lib.module;

public class BaseModule {
}
