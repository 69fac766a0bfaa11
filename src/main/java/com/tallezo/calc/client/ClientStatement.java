package com.tallezo.calc.client;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Abstract class representing a statement that should be evaluated (or assigned).
 * 
 *
 */
public abstract class ClientStatement extends Thread {
	
	/**
	 * Null until a subclass builds it. run() sends it to the client exactly as stored.
	 */
	protected String cmd = null;

	/**
	 * Constructs a ClientStatement with a name.
	 * 
	 * @param name
	 */
	protected ClientStatement(String name) {
		
		super(name);

	}
	
	/**
	 * Executes this statement's command and passes the
	 * result or error to the subclass.
	 */
	public void run() 
	{
		Client client = ClientFactory.getClientInstance(); 
		Runnable callback;
        
		try {
			// The client runs on this thread; returnResult and returnError change the display, so
			// they run on the Swing event thread, and this thread waits for them.
			String result = client.execute(this.cmd);
			callback = () -> this.returnResult(result);
		} catch (ClientException e) {
			// Only ClientException is turned into returnError. Any other exception ends the thread
			// without a callback.
			callback = () -> this.returnError(e.getMessage());
		}
		try {
			SwingUtilities.invokeAndWait(callback);
		} catch (InterruptedException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
	
    /**
     * Returns a string representation of this object.
     * 
     * @return 			String holding the command string.
     */
    public String toString() {
		return this.cmd;
	}

	
	/**
	 * Subclasses will override this method to process and
	 * return the result of the operation they perform.
	 * 
	 * @param 			result
	 */
	protected abstract void returnResult(String result);
	
	/**
	 * Called when an error occurs during evaluation.
	 * 
	 * @param 			error
	 */
	protected abstract void returnError(String error);
}
