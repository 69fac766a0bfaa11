package com.tallezo.calc.client;

import java.util.Vector;

/**
 * A connection to the computing kernel: each call sends one batch of commands and returns the
 * kernel's answers as text. <code>ClientFactory</code> hands out the shared instance.
 */
public interface Client {

    public String execute(String expr) throws ClientException;

    public String execute(String expr, boolean polar) throws ClientException;

    public Vector execute(Vector exprV, boolean polar) throws ClientException;
}
