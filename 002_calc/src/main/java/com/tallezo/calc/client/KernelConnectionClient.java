package com.tallezo.calc.client;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.model.Settings;
import com.tallezo.client.KernelAdapter;
import com.tallezo.client.KernelConnection;
import com.tallezo.client.KernelConnectionEvent;
import com.tallezo.client.KernelConnectionListener;
import com.tallezo.client.KernelEvent;
import com.tallezo.client.KernelInterfacePropertiesChangeEvent;
import com.tallezo.client.KernelInterfacePropertiesChangeListener;
import com.tallezo.client.KernelProxy;
import com.tallezo.client.SetGetHandler;
import com.tallezo.client.dag.DagBuilder;
import com.tallezo.client.dag.DagUtil;
import com.tallezo.client.dag.WmiLPrintOptions;

import java.util.Vector;

/**
 * This class implements the Client interface to communicate with
 * the Maple Kernel via KernelConnection.
 *
 */
public class KernelConnectionClient implements Client, KernelConnectionListener {

    private KernelConnection connection = null;
    
	protected WmiLPrintOptions lprintOptions;
 
    /**
     * -1 until the constructor obtains an ID. Every evaluate call is sent with this ID.
     */
    private int kernelID = -1;
    	
	public KernelConnectionClient() 
	{
		super();

		KernelProxy kernelProxy = KernelProxy.getInstance();
		// The ID is taken before the kernel is created and its connection looked up under it.
		this.kernelID = kernelProxy.getNextConnectionID(true);
	
		// The createKernelIfNeeded() call ensures a kernel connection is established.
		kernelProxy.createKernelIfNeeded(this);
		
		this.lprintOptions = new WmiLPrintOptions();
		// In-line printing makes each result a one-line string that the statement classes can
		// parse.
		this.lprintOptions.setInLineIfPossible(true);
		
		KernelConnection connection = kernelProxy.getKernelConnection(getKernelID()); 

		connection.getInterfaceProperties().addChangeListener(new KernelInterfacePropertiesChangeListener() {
			public void processPropertiesUpdated(KernelInterfacePropertiesChangeEvent event) {
				// Keeps the print options in step with the kernel's imaginary unit, so printed
				// results use the kernel's symbol.
				if (event.getChangedKey().equals("imaginaryunit")) {
					KernelConnectionClient.this.lprintOptions.setImaginaryUnit((String)event.getChangedValue());
				}
			}
			public void processConnected(KernelInterfacePropertiesChangeEvent event) {

			}

			public void processDisconnected(KernelInterfacePropertiesChangeEvent event) {

			}
		});
		// call libname; to force an update to the interface properties
		kernelProxy.evaluate(getKernelID(), new ConnectionListener(), "libname;");
	}	
	
	/**
	 * Executes a single command and returns its result.
	 */
	public String execute(String command) throws ClientException {
			return this.execute(command, false);
	}
	
	public void execute(String command, DisplayItem display) {
		try 
		{
			// On error the type is set before the contents, so the notification from setContents
			// already sees ERROR.
			display.setContents(this.execute(command));
		} catch (ClientException e) 
		{
			display.setType(DisplayItem.ERROR);
            display.setContents(e.getMessage());
		}
	}
		
	public String execute(String command, boolean polar) throws ClientException {
		String output = null;
		Vector commands = new Vector();
		commands.addElement(command);
		
		Vector result = this.execute(commands, polar);
		// Only the first result is used. The wait in execute(Vector) ensures at least one element
		// exists; a non-String element gives null.
		Object test = result.elementAt(0);
		if(test instanceof String)
		{
			output = (String)test;
		}
		
		return output;
	}
	
	public Vector execute(Vector command) throws ClientException {
		return this.execute(command, false);
	}
	
	/**
	 * Example: with settings "a=1" and polar true, the fourth string is
	 * "SetEnv(a=1,polarcoords=true):".
	 */
	public Vector execute(Vector command, boolean polar) throws ClientException {
		
		StringBuffer setEnvCommand = new StringBuffer();		
		setEnvCommand.append("SetEnv(");
		StringBuffer envString = new StringBuffer();
		// let's assemble our Maple strings
		envString.append(Settings.envString());
		
		// The comma is added only when settings are present, giving "SetEnv(polarcoords=false):"
		// otherwise.
		if(envString.length() > 0)
		{
			envString.append(",");
		}
		//add our flag
		envString.append("polarcoords=");
		envString.append(polar);

		setEnvCommand.append(envString.toString());
		setEnvCommand.append(")");
		setEnvCommand.append(":");
		//now need to get all the elements in the command vector and asseble the strings
		String[] strCommand = new String[4+command.size()];

		// Every batch restarts the kernel and resets the library, Digits and environment first.
		// These four end in ':' so Maple prints nothing for them, and only user commands add
		// results.
		strCommand[0] = "restart:";
		strCommand[1] = "with(Calculator):";
		strCommand[2] = "Digits := 12:";
		strCommand[3] = setEnvCommand.toString();
		
		// Each command needs a terminating ';'.
		for(int i=0; i< command.size(); i++)
		{
			Object test = command.elementAt(i);
			if(test == null)
			{
				strCommand[i+4] = "";
			}
			else
			{
				String temp = test.toString();
				// Commands already ending in ';' are left unchanged. Others get one so Maple
				// prints their result.
				if(!temp.endsWith(";"))
				{
					temp = temp+';';
				}
				strCommand[i+4] = temp;
			}
		}
		
		KernelProxy proxy = KernelProxy.getInstance();
		// One listener serves the whole batch, so all printed results collect in one list in
		// arrival order.
		ConnectionListener listener = new ConnectionListener();
		for(int j = 0; j < strCommand.length; j++)
		{
			proxy.evaluate(getKernelID(), listener, strCommand[j]);
		}

		// Polls every 20 ms. It returns only when a result has arrived for each user command, or
		// when a kernel error makes resultSize() throw ClientException.
		while(listener.resultSize() < command.size()) {
			try {
				// the results arrive asynchronously, wait for them to come in
				Thread.sleep(20);		// sleep for 20 milliseconds
			} catch (InterruptedException e){
				// no need to do anything, just check again
			}
		}

		return listener.getResults();
	}
		
	 public void setConnection( KernelConnection connection ) {
	        this.connection = connection;	        
	    }
	    
	    public KernelConnection getConnection()
	    {
	    	return this.connection;
	    }

	public int getKernelID() {
		return this.kernelID;
	}
	
	public void processConnection(KernelConnectionEvent e) {}
	public void processDisconnection(KernelConnectionEvent e) {}

	/**
	 * Class representing a listener for KernelConnection
	 * objects. Collects the results of the evaluated commands.
	 *  
	 */
	protected class ConnectionListener extends KernelAdapter
	{
		protected Vector results = null;
		protected boolean syntaxError = false;
		protected SetGetHandler handler = null;
		
		/*
		 * Just instantiate the result list and the setget handler.
		 */
		protected ConnectionListener() 
		{
			super();
			// Get and set requests from the kernel are handled against the outer client.
			this.handler = new SetGetHandler(KernelConnectionClient.this);
			this.results = new Vector(); 
		}
		
        public boolean processGet(KernelEvent ev) 
        {
        	this.handler.processGetHandler(ev);
        	return true;
        }
		
        public boolean processSet(KernelEvent ev) 
        {
        	this.handler.processSetHandler(ev);
        	return true;
        }
	
		public boolean	processStatus(KernelEvent ev) 
		{
			// Status events are consumed without effect.
			return true;
		}

		public boolean	processError(KernelEvent ev) 
		{
			// Any kernel error marks the whole batch. The next resultSize() call throws, failing
			// every command in it.
			syntaxError = true;
			return true;
		}

		public boolean	processWarning(KernelEvent ev) 
		{
			// Warnings are consumed and do not fail the batch.
			return true;
		}

		/*
		 * The dag is printed in line form and added to the result list.
		 */
		public boolean processRealMath(KernelEvent ev) 
		{
			// Each printed result becomes a one-line string using the current print options,
			// including the imaginary unit.
			String str = DagBuilder.lPrint(DagUtil.getDisplayDataFromPrintslash(ev.getDag()), lprintOptions);
			this.results.add(str);
			return true;
		}
	
		public Vector getResults()
		{
			return this.results;
		}
		
		public int resultSize() throws ClientException
		{
			// Checked before the count, so an error is reported even if some results already
			// arrived.
			if(this.syntaxError){ throw new ClientException("Syntax error"); }
			
			return this.results.size();
			
		}
		
	}
    
}
