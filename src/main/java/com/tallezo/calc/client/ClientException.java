package com.tallezo.calc.client;

/**
 * Thrown by a <code>Client</code> when the kernel cannot answer; the message is shown to the user.
 */
public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }
}
