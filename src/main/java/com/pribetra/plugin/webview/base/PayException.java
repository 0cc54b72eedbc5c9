/*
 * Checked exception that carries only a message string.
 */
package com.pribetra.plugin.webview.base;

public class PayException extends Exception {

    public PayException(String message) {
        super(message);
    }

}
