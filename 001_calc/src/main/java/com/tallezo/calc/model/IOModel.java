package com.tallezo.calc.model;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.client.ClientStatement;
import com.tallezo.calc.client.EvaluateStatement;
import com.tallezo.calc.client.StoreStatement;
import com.tallezo.calc.client.parser.ClientParser;
import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.component.IODisplayPanel;
import com.tallezo.calc.graph.GraphControl;
import com.tallezo.calc.graph.GraphModel;
import com.tallezo.calc.model.variable.Expression;
import com.tallezo.calc.model.variable.Function;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.model.variable.Variable;

import java_cup.runtime.Symbol;

import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 *
 * Maintains the input/output model representation of user input data. This uses
 * an underlying <code>TokenDocument</code> to store the data.
 *
 */
public class IOModel
{
   private TokenDocument doc = null;

   /**
    * True while the text component is being updated from the model, so listeners can ignore the
    * events that setText and setCaretPosition raise.
    */
   private boolean changing = false;

   public IOModel ()
   {
      doc = new TokenDocument();

      // Creating an IOModel clears the global Namespace.
      Namespace.clear();
   }

   /**
    * Returns true if we're in the process of changing the cursor
    */
   public boolean changing() {

      return changing;
   }

   public void setInput( String str )
   {
      setInput( new MutableTokenElement( str ) );
   }


   public void setInput( TokenDocument doc )
   {
      // The document is kept by reference, so later edits here also change the caller's document.
      this.doc = doc;
      updateDocument();
   }

   public void setInput( AbstractTokenElement te )
   {
      // Replaces the document and refreshes the display before appending, so the display is
      // refreshed twice.
      clear();
      doc.append( te );
      updateDocument();
   }

   public void insertInput( String str )
   {
      insertInput( new MutableTokenElement( str ) );
   }

   public void insertInput( AbstractTokenElement te )
   {
      doc.insert( te );
      updateDocument();
   }

   public void insertInput( TokenDocument doc )
   {
      this.doc.insert( doc );
      updateDocument();
   }

   public void appendInput( String str )
   {
      appendInput( new MutableTokenElement( str ) );
   }

   public void appendInput( AbstractTokenElement te )
   {
      doc.append( te );
      updateDocument();
   }

   public void clear()
   {
      doc = new TokenDocument();
      updateDocument();
   }

   public AbstractTokenElement backspace()
   {
      AbstractTokenElement n = doc.backspace();
      updateDocument();
      return n;
   }

   public AbstractTokenElement delete()
   {
      AbstractTokenElement n = doc.delete();
      updateDocument();

      return n;
   }

   /**
    * Returns the user text string for the document
    */
   public String userString()
   {
      return doc.toString();
   }

   /**
    * Returns the data text string for the document
    */
   public String dataString()
   {
      // Null only if a null document was passed to setInput.
      String s = null;

      if( doc != null )
         s = doc.toParseString();

      return s;
   }

   public void setCursor( int index )
   {
      doc.setCaretPosition( index );
      updateDocumentPosition();
   }

   public int getCursor()
   {
      return doc.getCaretPosition();
   }

   public void moveCursor( int spaces )
   {
      doc.advanceCursor( spaces );
      updateDocument();
   }

   public void updateDocument( JTextComponent ta ) {

      changing = true;

      ta.setText( doc.toString() );

      changing = false;

      // The caret is set after setText because setText moves it.
      updateDocumentPosition( ta );

      ta.requestFocusInWindow();
      ta.getUI().damageRange( ta, 0, ta.getDocument().getLength() );

      if( ta.getParent() != null ) ta.getParent().repaint();
      else ta.repaint();
   }

   public void updateDocumentPosition( JTextComponent ta ) {

      changing = true;

      try {
         // A caret index outside the text throws IllegalArgumentException; it is ignored, leaving
         // the caret where setText put it.
         ta.setCaretPosition( doc.getCaretPosition() );
      }
      catch( IllegalArgumentException iae ) {
      }

      changing = false;
   }

   public void updateDocumentPosition() {

      updateDocumentPosition( ComponentFactory.getIODisplay().getInputTextArea() );
   }

   public void updateDocument()
   {
      updateDocument( ComponentFactory.getIODisplay().getInputTextArea() );
   }

   public TokenDocument getDocument()
   {
      // Returns a copy, so callers cannot edit the live document.
      TokenDocument retDoc = null;

      if( doc != null )
         retDoc = doc.copy();

      return retDoc;
   }

   /**
    * Handles a user's request (pressing the enter key), executes it and
    * appends the input to the history list.
    */
   public void handleInput()
   {

      String dataStr            = dataString();

      HistoryListModel history  = ModelFactory.getHistoryList();

      IODisplayPanel ioDisplay  = ComponentFactory.getIODisplay();

      ioDisplay.clearSpinner();

      // An empty data string re-executes the last input from history without adding it to the
      // history again.
      if( dataStr != null && dataStr.length() != 0 )
      {
         // The history item is built from the current document before it is replaced at the end of
         // this method.
         history.addElement( DisplayItem.createInputDisplayItem( doc ) );

         execute( doc );
      }
      else  // an empty input re-executes the previous expression
      {

         TokenDocument lastInput = history.getLastInput(); // this should be a copy

         if( lastInput != null )
         {
            execute( lastInput );
         }
      }

      // Every enter starts a fresh document, whether or not anything was executed.
      doc = new TokenDocument();
      updateDocument();
      ioDisplay.resetLayout();
   }

   /**
    *
    * Handles graph/data rendering.
    */
   protected void handleGraphData( Function expression, boolean showGraphPanel )
   {
      Expression f = expression.getExpression();
      GraphModel graph = null;

      DisplayItem display = null;

      List lst = null;

      // A single expression is wrapped in a List, so GraphModel always receives a List.
      if( f instanceof List )
         lst = (List) f;
      else
      {
         lst = new List();
         lst.append( f );
      }

      try {

         graph = new GraphModel( lst );

         if( graph.isValid() ) {

            GraphControl graphControl = ModelFactory.getGraphControl();

            // A graph is added to history and registered; data output only replaces the table
            // model after the current graph is deregistered.
            if( showGraphPanel ) {

               display = DisplayItem.createGraphDisplayItem( graph );

               ModelFactory.getHistoryList().addElement( display );

               graphControl.registerGraph( graph );

               ComponentFactory.getHistoryPanel().repaint();
            }
            else {

               TableModel model = graph.getModel();

               if( model != null ) {

                  graphControl.deregisterGraph();
                  graphControl.updateDataModel( model );
               }
            }
         }
         else  {

            display = graph.getErrorDisplay();

            if( display != null ) {

               ModelFactory.getHistoryList().addElement( display );

               ComponentFactory.getHistoryPanel().repaint();
            }
         }
      }
      catch( Exception e )  {

         // graph is null when the GraphModel constructor itself threw.
         display = ( graph != null ) ? graph.getErrorDisplay() : null;

         if( display == null )
         {
            display = DisplayItem.createErrorDisplayItem( "Syntax error" );
         }

         ModelFactory.getHistoryList().addElement( display );

         ComponentFactory.getHistoryPanel().repaint();
      }
   }

   protected void handleInequality( Function expression ) {

      Expression  expr     = expression.getExpression();
      GraphControl control = ModelFactory.getGraphControl();
      DisplayItem display  = null;
      List        objList  = null,
                  funcList = null;
      Variable    x        = null,
                  y        = null;
      GraphModel  model    = null;

      // Expects exactly three entries: a function list, then the x and y variables. An entry of
      // the wrong type is passed as null, and GraphModel decides validity.
      if( expr instanceof List &&((List)expr).getSize() == 3 ) {

         objList = (List) expr;

         Object obj = objList.getElementAt( 0 );

         if( obj instanceof List )
            funcList = (List) obj;

         obj = objList.getElementAt( 1 );

         if( obj instanceof Variable )
            x = (Variable) obj;

         obj = objList.getElementAt( 2 );

         if( obj instanceof Variable )
            y = (Variable) obj;

         model = new GraphModel( funcList, x, y );

         if( model.isValid() ) {

            display = DisplayItem.createGraphDisplayItem( model );

            control.registerGraph( model );
         }
         else {

            display = model.getErrorDisplay();

            if( display == null ) // Syntax error
               display =  DisplayItem.createErrorDisplayItem( "Syntax error" );
         }
      }
      else { // Syntax error

         display =  DisplayItem.createErrorDisplayItem( "Syntax error" );
      }

      ModelFactory.getHistoryList().addElement( display );
      ComponentFactory.getHistoryPanel().repaint();
   }

   /**
    * Executes a TokenDocument and adds its output to the history list
    */
   protected void execute( TokenDocument initialInput )
   {
      HistoryListModel history = ModelFactory.getHistoryList();

      if( initialInput != null )
      {
         String data = initialInput.toParseString();

         Symbol result          = null;
         ClientStatement client = null;

         // Commands are routed by the prefix of their data text; input starting with "#" is not
         // executed at all.
         if( data.startsWith( "_P_SolveInequal" ) ) {

            try {

               result = ClientParser.evaluate( data );

               if( result != null && result.value instanceof Function )
                  handleInequality( (Function) result.value );

            }
            catch( Exception pe ) {

               history.addElement( DisplayItem.createErrorDisplayItem( "Syntax error" ) );
            }
         }
         else if( data.startsWith( "_P_graph" ) || data.startsWith( "_P_data" ) ) {

            try {

               result = ClientParser.evaluate( data );

               if( result != null && result.value instanceof Function )
                  handleGraphData( (Function) result.value, data.startsWith( "_P_graph" ) );
            }
            catch( Exception pe )  {
               System.err.println( "exception caught" );
               pe.printStackTrace();
               history.addElement( DisplayItem.createErrorDisplayItem( "Syntax error" ) );
            }
         }
         else if( !data.startsWith( "#" ) ) {

            DisplayItem output = null;

            try
            {
               result = ClientParser.execute( data );
            }
            catch( Exception pe )
            {
               history.addElement( DisplayItem.createErrorDisplayItem( "Syntax error" ) );

               // After a parse failure only the error item is added.
               return;
            }

            output = DisplayItem.createOutputDisplayItem( result );

            if( result != null &&
                result.value != null )
            {
               // A StoreStatement is run as parsed, while any other value is wrapped in an
               // EvaluateStatement built from its string form. Both hold the same output item that
               // is then added to history.
               if ( result.value instanceof StoreStatement )
               {
                  client = (StoreStatement) result.value;
                  ((StoreStatement) client).setDisplay( output );
               }
               else
               {
                  client = new EvaluateStatement( result.value.toString(), output );

               }

               client.start();

               history.addElement( output );
            }
            else if( data != null && !data.trim().startsWith( "#" ) )
            {
               // A null result shows the user text, not the data text, in the error.
               history.addElement( DisplayItem.createErrorDisplayItem( "Error: " + initialInput.toString() ) );
            }
         }
      }
   }

}
