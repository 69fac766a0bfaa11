package com.tallezo.calc.client;

/**
 * <r/>
 * <b>Description:</b>
 *   The <code>ClientFactory</code> class represents a singleton
 * factory class to maintain a single instance of a 
 * <code>Client</code>
 */
public class ClientFactory {
    
    protected static Client clientInstance;
    
    private ClientFactory() {
        super();
    }
    
    public static Client getClientInstance() {
        // Built on first request, so no default client is constructed until one is asked for.
        if (ClientFactory.clientInstance == null) {
            ClientFactory.clientInstance = ClientFactory.createDefaultClient();
        }
        return ClientFactory.clientInstance;
    }
    
    /**
     * Replaces the shared client. Passing null makes the next getClientInstance() call build a
     * fresh default client.
     */
    public static void setClientInstance(Client newInstance) {
        ClientFactory.clientInstance = newInstance;
    }
    
    /* by default use a kernel-connection-based implementation */
    public static Client createDefaultClient() {
        return new KernelConnectionClient();
    }

}
