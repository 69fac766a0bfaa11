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
import com.tallezo.client.dag.Dag;
import com.tallezo.client.dag.DagUtil;
import com.tallezo.client.dag.util.LPrintDagVisitor;

import java.util.Vector;

/**
 * <r/>
 * <b>Description:</b>
 *   This implementation uses the KernelConnection and related classes
 * to perform evaluations on Maple.  This class hides additional
 * details from Maple in order to simplify its interface; enforces 
 * one kernel-connection per-object (simplifying the call process); 
 * hard-codes the worksheet settings for use with Calc; etc.
 */
public class KernelConnectionClient implements Client, KernelConnectionListener {
    //
    //
    // FIELDS
    //
    //

    /**
     * <r/> this object encapsulates the platform-specific 
     * connection to the OS's Maple instance
     */
    private KernelConnection connection = null;

    protected LPrintDagVisitor lprinter = null;

    /**
     * -1 until the constructor obtains an ID. Every evaluate call is sent with this ID.
     */
    private int kernelID = -1;


    //
    //
    // Public methods
    //
    //

    /**
     * <r/><b>Description:</b>
     *   Constructor
     */
    public KernelConnectionClient() {
        super();

        // The id is fetched first because the connection lookup and the evaluation below address
        // the kernel by it.
        KernelProxy kp = KernelProxy.getInstance();
        
        // get the next connection id for this client
        this.kernelID = kp.getNextConnectionID(true);
        
        // force creation of a kernel connection
        kp.createKernelIfNeeded(this);

        // The printer must exist before the listener below is registered, because property updates
        // write straight into it.
        this.lprinter = new LPrintDagVisitor();
        
        // Keep the printer's imaginary unit in sync with the kernel's interface setting
        KernelInterfacePropertiesChangeListener listener = new KernelInterfacePropertiesChangeListener() {
            
            public void processConnected( KernelInterfacePropertiesChangeEvent keyValueChange )
            {
                // no-op
            }
                
            public void processDisconnected( KernelInterfacePropertiesChangeEvent keyValueChange )
            {
                // no-op
            }

            public void processPropertiesUpdated( 
                KernelInterfacePropertiesChangeEvent keyValueChange )
            {
                // Only the imaginary unit setting is mirrored; other changed keys are ignored.
                if ( keyValueChange.getChangedKey().equals( "imaginaryunit" ) ) {
                    lprinter.setLPrintProperty( 
                        LPrintDagVisitor.IMAGINARY_UNIT_KEY, 
                        keyValueChange.getChangedValue() );
                }
            }
            
        };
        
        kp.getKernelConnection( this.getKernelID() ).getInterfaceProperties().
            addChangeListener( listener );

        // Evaluates libname once with its own listener; the result is not read here.
        kp.evaluate(this.getKernelID(), 
            new ConnectionListener(this), "libname;");

    }

    /**
     * <r/><b>Description:</b>
     *   Evaluate single argument return the String
     * @param - expr the expression to be evaluated
     */
    public String execute(String expr) throws ClientException {
        return this.execute(expr, false);
    }
    
    /**
     * Errors are written into the display item instead of thrown; polar form is never requested
     * here.
     */
    public void execute( String expr, DisplayItem displayItem ) {
        try {
            String result = this.execute(expr, false);
            displayItem.setContents( result );
        } catch( ClientException ce ) {
            // On error the type is set before the contents, so the notification from setContents
            // already sees ERROR.
            displayItem.setType( DisplayItem.ERROR );
            displayItem.setContents( ce.getMessage() );
        }
    }

    /**
     * <r/><b>Description:</b>
     *   Evaluate single argument return the String
     * @param - expr the expression to be evaluated
     */
    public String execute(String expr, boolean polar) throws ClientException {
        String responseStr = null;
        Vector arg = new Vector();  // singleton
        arg.addElement( expr );
        Vector response = execute(arg, polar);
        // The wait in the Vector overload guarantees at least one result for a single expression,
        // so element 0 exists. A non-String result yields null.
        Object resp = response.elementAt(0);                  // get the first one
        if( resp instanceof String) //
        {
            responseStr = (String)resp;
        }
        return responseStr;
    }

    /**
     * <r/><b>Description:</b>
     *   Evaluate a Vector of String arguments and returns a vector of String results.
     * If only one return is necessary call teh single instance above.
     * @param exprV - the expressions to be evaluated
     * @return the vector of results
     */
    public Vector execute(Vector exprV) throws ClientException {
        return this.execute(exprV, false);
    }

    /**
     * <r/><b>Description:</b>
     *   Evaluate a Vector of String arguments and returns a vector of String results.
     * If only one return is necessary call teh single instance above.
     * @param exprV - the expressions to be evaluated
     * @param polar - whether complex numbers should be entered in polar coordinates
     * @return the vector of results
     */
    public Vector execute(Vector exprV, boolean polar) throws ClientException
    {
        // need the SetEnv command
        StringBuffer sb = new StringBuffer();
        // Builds e.g. SetEnv(a=1,polarcoords=true): when envString() returns "a=1" and polar is
        // true; the comma is added only when envString() is non-empty.
        sb.append("SetEnv");
        sb.append("(");
        // Get the environment settings
        StringBuffer envBuff = new StringBuffer();
        envBuff.append(Settings.envString());
        if (envBuff.length() > 0) 
        {
            envBuff.append(",");
        }
        envBuff.append("polarcoords=");
        envBuff.append(polar);
        sb.append(envBuff.toString());
        sb.append(")");
        sb.append(":");
        
        // Four setup commands precede the expressions, so expression i lands in slot i+4. They end
        // in ':' and the expressions in ';', so only the expressions are expected to yield
        // results, which is why the wait below counts the non-null expressions.
        int expected = exprV.size();
        String [] inputsArr = new String[4 + exprV.size()];
        // first restart the kernel
        inputsArr[0] = "restart:";
        // next load the Calculator package
        inputsArr[1] = "with(Calculator):";
        // now set the digits
        inputsArr[2] = "Digits := 12:";
        // Now set the environment
        inputsArr[3] = sb.toString();
        // Then add each of the arguments to the list
        for (int i = 0; i < exprV.size(); i++) 
        {
            // Get the Object
            Object expr = exprV.elementAt(i);
            // Make it into a String
            if (expr == null) 
            {
                // just in case; an empty input yields no result
                inputsArr[i+4] = "";
                expected--;
            }
            else
            {
                String s = expr.toString();
                // Make sure the expression is terminated with ';'
                // so that its result is displayed.
                if (!s.endsWith(";")) 
                {
                    s = s + ';';
                }
                inputsArr[i+4] = s;
            }
    
        }
        // Now execute them
        KernelProxy kp = KernelProxy.getInstance();
        // One listener collects every result of this batch, in arrival order, and carries the
        // batch's error flag.
        ConnectionListener listener = new ConnectionListener(this);
        // restart: runs first, so no state from an earlier call carries into this batch.
        for (int i = 0; i < inputsArr.length; i++) 
        {
            kp.evaluate(this.getKernelID(), listener, inputsArr[i]);
        }
        // Wait for the results. Polls every 20 ms. It returns only when a result has arrived for
        // each user command, or when a kernel error makes resultSize() throw ClientException.
        while (listener.resultSize() < expected) 
        {
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException ie)
            {
                // ignore
            }
        }
        return listener.getResults();
    }

    //
    //
    // Methods of KernelConnectionListener
    //

    public void processConnection(KernelConnectionEvent evt) {
        // No-Op
    }

    public void processDisconnection(KernelConnectionEvent evt) {
        // No-Op
    }

    //
    //
    // PROTECTED
    //
    //

    /**
     *   static class to handle handshaking with Maple
     */
    protected static class ConnectionListener extends KernelAdapter {
        // Fields
        protected Vector results;
        protected volatile boolean syntaxError;
        protected SetGetHandler handler;
        // The instance of the owning class
        private final KernelConnectionClient owner;

        /**
         * <r/><b>Description:</b>
         *   Constructor
         */
        protected ConnectionListener(KernelConnectionClient owner) {
            this.owner = owner;
            // The handler is bound to the owning client and answers the kernel's get and set
            // requests.
            this.handler = new SetGetHandler(owner);
            this.results = new Vector();
        }

        public boolean processGet(KernelEvent evt) {
            this.handler.processGetHandler(evt);
            return true;
        }

        public boolean processSet(KernelEvent evt) {
            this.handler.processSetHandler(evt);
            return true;
        }

        /**
         * <r/><b>Description:</b>
         *   Not handling status
         */
        public boolean processStatus(KernelEvent evt) {
            return true; // Ignore
        }

        /**
         * <r/><b>Description:</b>
         *   Track errors
         */
        public boolean processError(KernelEvent evt) {
            // Never cleared, so every later resultSize() on this listener throws; a new listener
            // is made per batch.
            this.syntaxError = true;
            return true;
        }

        /**
         * <r/><b>Description:</b>
         *   Ignoring warnings
         */
        public boolean processWarning(KernelEvent evt) {
            return true;
        }

        /**
         * <r/><b>Description:</b>
         *   Converts the result to a line-printed string and stores it.
         */
        public boolean processRealMath(KernelEvent evt) {
            // Results are rendered with the owner's printer, so the imaginary unit synced in the
            // constructor applies.
            Dag printSlashDag = evt.getDag();
            Dag dag = DagUtil.getDisplayDataFromPrintslash(printSlashDag);
            String out = this.owner.lprinter.lPrint(dag);    
            this.results.add(out);
            return true;
        }

        public Vector getResults() {
            return this.results;
        }

        /**
         * <r/><b>Description:</b>
         *   Number of results received so far; throws if an error was reported.
         * Checked before the count, so an error is reported even if some results already arrived.
         */
        public int resultSize() throws ClientException {
            if (this.syntaxError) 
            {
                throw new ClientException("Syntax error");
            }
            return this.results.size();
        }
    }

    /**
     * Setter for the connection
     */
    public void setConnection(KernelConnection kc) {
        this.connection = kc;
    }

    /**
     * Getter for the connection
     */
    public KernelConnection getConnection() {
        return this.connection;
    }

    /**
     * <r/><b>Description:</b>
     *   Accessor for the id of the connection
     */
    public int getKernelID() {
        return this.kernelID;
    }
}
