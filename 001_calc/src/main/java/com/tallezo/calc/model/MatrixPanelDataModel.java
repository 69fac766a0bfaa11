package com.tallezo.calc.model;

import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Numeric;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Adapts either a Matrix or a List to a table; isMatrix selects which, and the other reference is
 * null. Changes in the model are re-fired as table events.
 */
public class MatrixPanelDataModel
   extends AbstractTableModel
   implements TableModelListener, ListDataListener
{
   protected Matrix matrixModel = null;
   protected List listModel = null;
   protected boolean isMatrix = true;

   public MatrixPanelDataModel( Matrix model )
   {
      isMatrix = true;
      matrixModel = model;
      matrixModel.addTableModelListener( this );
   }

   public boolean isCellEditable( int rowIndex, int colIndex )
   {
      return true;
   }

   public MatrixPanelDataModel( List model ) {
      isMatrix = false;
      listModel = model;
      listModel.addListDataListener( this );
   }

   public void setModel( Matrix mat ) {
      // The old model's listener is removed before the switch, so the old model stops firing into
      // this table.
      if( isMatrix ) {
         matrixModel.removeTableModelListener( this );
      }
      else {
         listModel.removeListDataListener( this );
         listModel = null;
         isMatrix = true;
      }

      matrixModel = mat;
      matrixModel.addTableModelListener( this );

      // Structure changed is fired because the column count may differ between models.
      fireTableStructureChanged();
   }

   public void setModel( List lst ) {
      if( isMatrix ) {
         matrixModel.removeTableModelListener( this );
         matrixModel = null;
         isMatrix = false;
      }
      else {
         listModel.removeListDataListener( this );
      }

      listModel = lst;
      listModel.addListDataListener( this );

      fireTableStructureChanged();
   }

   public void setRowCount( int value )
   {
      // Notification from the table is handled through table model events
      if( isMatrix ) {
         matrixModel.setSize( value, matrixModel.getColumnCount() );
      }
      else {
         listModel.setSize( value );
      }
   }

   public void setColumnCount( int value )
   {
      // Notification from the table is handled through table model events

      if( isMatrix ) {
         // In list mode the column count is ignored, since a list always shows one column.
         matrixModel.setSize( matrixModel.getRowCount(), value );
      }
   }

   public void setSize( int rows, int cols )
   {
      // Sizes are clamped to at least 1x1, so setSize(0, 3) gives 1x3.
      if( rows < 1 )
         rows = 1;

      if( cols < 1 )
         cols = 1;

      // Notification from the table is handled through table model events

      if( isMatrix ) {
         matrixModel.setSize( rows, cols );
      }
      else {
         listModel.setSize( rows );
      }
   }

   public int getRowCount()
   {
      int rval = 0;

      if( isMatrix ) {
         rval = matrixModel.getRowCount();
      }
      else {
         rval = listModel.getSize();
      }

      return rval;
   }

   public int getColumnCount()
   {
      int rval = 0;

      if( isMatrix ) {
         rval = matrixModel.getColumnCount();
      }
      else {
         rval = 1;
      }

      return rval;
   }

   public Object getValueAt( int row, int col )
   {
      Object obj = null;

      try
      {
         if( isMatrix ) {
            obj = matrixModel.getValueAt( row, col );
         }
         else {
            obj = listModel.getElementAt( row );
         }
      }
      catch( ArrayIndexOutOfBoundsException aioobe )
      {
         // Reading a cell outside the model gives null.
         obj = null;
      }

      return obj;
   }

   public void setValueAt( Object value, int row, int col )
   {
      // Null values are ignored. Values that are neither Numeric nor Number are stored as a new
      // Numeric() rather than rejected.
      if( value != null )
      {
         Numeric num = null;

         if( value instanceof Numeric )
         {
            num = (Numeric) value;
         }
         else if( value instanceof Number ) // If it's some primitive type or exact type
         {
            num = new Numeric();
            num.setNumber( (Number) value );
         }
         else
         {
            num = new Numeric();
         }

         try {

            if( isMatrix ) {
               matrixModel.setElement( row, col, num, true );
            }
            else {
               listModel.set( row, num, true );
            }
         }
         catch( IndexOutOfBoundsException aioobe ) {
            // out of bounds cells are ignored
         }
      }
   }

   public TokenDocument getDocument()
   {
      TokenDocument td = null;

      if( isMatrix ) {
         td = matrixModel.getTokenDocument();
      }
      else {
         td = listModel.getTokenDocument();
      }

      return td;
   }

   public void tableChanged( TableModelEvent event )
   {
      int col = event.getColumn(),
          row1 = event.getFirstRow(),
          row2 = event.getLastRow();
      int type = event.getType();

      // Re-fired with this model as the source, so table listeners see the adapter and not the
      // matrix.
      TableModelEvent newEvent = new TableModelEvent( this, row1, row2, col, type );

      fireTableChanged( newEvent );
   }

   public void contentsChanged( ListDataEvent event ) {
      int type = event.getType(),
          ind1 = event.getIndex0(),
          ind2 = event.getIndex1();

      // Both changed and added intervals are reported as updated rows; only removal changes the
      // row count here.
      if( type == ListDataEvent.CONTENTS_CHANGED )    {
         fireTableRowsUpdated( ind1, ind2 );
      }
      else if( type == ListDataEvent.INTERVAL_ADDED ) {
         fireTableRowsUpdated( ind1, ind2 );
      }
      else if( type == ListDataEvent.INTERVAL_REMOVED ) {
         fireTableRowsDeleted( ind1, ind2 );
      }
   }

   public void intervalAdded( ListDataEvent event ) {
      int ind1 = event.getIndex0(),
          ind2 = event.getIndex1();

      fireTableRowsInserted( ind1, ind2 );
   }

   public void intervalRemoved( ListDataEvent event ) {
      int ind1 = event.getIndex0(),
          ind2 = event.getIndex1();

      fireTableRowsDeleted( ind1, ind2 );
   }

   public String getColumnName( int n )
   {
      StringBuffer sb = new StringBuffer();

      if( isMatrix ) {
         if( n < matrixModel.getColumnCount() ) {
            // Column names are 1-based, so column 0 is "1". In matrix mode a column beyond the
            // count gets an empty name.
            sb.append( Integer.toString( n + 1 ) );
         }
      }
      else {
         sb.append( Integer.toString( n + 1 ) );
      }

      return sb.toString();
   }
}
