/*
 * Adds nothing to BaseMessageHandler, so every action behaves exactly as it does there.
 */
package com.velviria.core.action.messagehandle;

public class DefaultMessageHandler extends BaseMessageHandler {
}
