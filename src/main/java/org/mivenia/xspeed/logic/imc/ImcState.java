package org.mivenia.xspeed.logic.imc;

/**
 * The endpoint assessment's verdict on this device; UNKNOWN until one arrives.
 */
public enum ImcState {
    UNKNOWN,
    ALLOW,
    BLOCK,
    ISOLATE
}
