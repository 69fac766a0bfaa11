package com.tallezo.calc.model;

import com.tallezo.calc.graph.GraphControl;
import com.tallezo.calc.graph.GraphModelSettings;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;

/**
 *
 * This class produces models representing grammar elements found in the
 * client scripting language.
 *
 */
public class ModelFactory
{
   /**
    * Each model is created on first request and shared afterwards.
    */
   private static HistoryListModel history = null;

   private static IOModel io = null;

   private static GraphControl graph = null;

   public static HistoryListModel getHistoryList()
   {
      if( history == null )
         history = new HistoryListModel();

      return history;
   }

   public static IOModel getIOModel()
   {
      // Creating the IOModel clears the Namespace, so the first call here resets stored variables.
      if( io == null )
         io = new IOModel();

      return io;
   }

   /**
    * Returns the <code>GraphControl</code>, creating it if it doesn't exist yet.
    */
   public static GraphControl getGraphControl() {

      if( graph == null )
      {
         graph = new GraphControl();
      }

      return graph;
   }

   /**
    *
    *<code>GraphModelSettings</code> are contained within <code>GraphControl</code>
    * thus this method returns the settings of the <code>GraphControl</code>,
    * creating it if it doesn't exist yet.
    */
   public static GraphModelSettings getGraphSettings() {

      // Creates the same shared instance that getGraphControl returns.
      if( graph == null )
      {
         graph = new GraphControl();
      }

      return graph.getSettings();
   }


   /**
    *
    * Factory method that creates a <code>Matrix</code> with the specified
    *  dimensions.
    *
    * @param rows the number of rows for the matrix.
    * @param cols the number of columns for the matrix.
    *
    */
   public static final Matrix createMatrix( int rows, int cols )
   {
      return new Matrix( rows, cols );
   }

   /**
    *
    * Factory method that creates a <code>TokenElement</code> which stores a
    * string and substitute string.
    *
    * @param userStr the user string.
    * @param dataStr the substitution string .
    *
    */
   public static final AbstractTokenElement createTokenElement( String userStr, String dataStr )
   {
      AbstractTokenElement te = null;

      // A null user string gives a null element.
      if( userStr != null )
      {
         // A data string that is null or equal to the user text gives a MutableTokenElement, so
         // ("pi", "pi") is mutable and ("pi", "Pi") is not.
         if( dataStr != null && !dataStr.equals( userStr ) )
         {
            te = new TokenElement( userStr, dataStr );
         }
         else
         {
            te = new MutableTokenElement( userStr );
         }
      }

      return te;
   }

   /**
    *
    * Factory method that creates a token element which stores a
    * single string.
    *
    * @param str the string.
    *
    */
   public static final AbstractTokenElement createTokenElement( String str )
   {
      return createTokenElement( str, null );
   }

   /**
    *
    * Factory method that creates a <code>List</code>.
    *
    */
   public static final List createList( int dimension )
   {
      return new List( dimension );
   }

   /**
    *
    * Clears or removes all the internals required for the running application.
    *
    */
   public static void clear()
   {
      // Each getter creates its model if it is missing. IOModel.clear also refreshes the input
      // display, which needs ComponentFactory's IO display.
      getHistoryList().clear();
      getIOModel().clear();
      getGraphControl().clear();

      Settings.reset();
   }
}
