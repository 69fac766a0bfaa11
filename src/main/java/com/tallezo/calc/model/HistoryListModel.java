package com.tallezo.calc.model;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.graph.GraphModel;

import javax.swing.DefaultListModel;

/**
 * <p>Stores the entire history of the client application. This object is simply
 * a <code>List</code> object, containing only <code>DisplayItem</code>s.
 */

public class HistoryListModel extends DefaultListModel
{

	/**
	 * The maximum size of the history list
	 */
	public static final int MAX_SIZE = 200;

	/**
	 * Add a new element at the given position.
	 */
	public void add( int k, Object o )
	{
		// Objects that are not DisplayItems are dropped, but the size check still runs.
		if( o instanceof DisplayItem )
			super.add( k, (DisplayItem) o );

		// in any case, check the size, and remove the oldest if nessecary
		enforceSize();
	}

	/**
	 * Add a new element to the end of the list.
	 */
	public void addElement( Object o )
	{
		if( o instanceof DisplayItem )
			super.addElement( (DisplayItem) o );

		// in any case, check the size, and remove the oldest if nessecary
		enforceSize();
	}

	/**
	 * Ensures that the size remains fixed
	 */
	protected void enforceSize()
	{
		// Check to ensure it remains no more than our limit.
		if( size() > MAX_SIZE )
		{
			// Removes a single item, which is enough because each add inserts at most one. Adding
			// a 201st item evicts the one at index 0.
			removeElementAt( 0 );
		}
	}

	/**
	 * Returns the contents of the last item of the requested type in the
	 * history list, or null if there is none. This method never removes
	 * the element.
	 */
	private Object getLast( int type )
	{

		Object lastInput = null;

		try
		{

			// Scans from newest to oldest, so the most recent item of the type wins.
			for( int i = getSize() - 1; i >= 0; i-- ) {

				if( getElementAt( i ) instanceof DisplayItem ) {

					 DisplayItem displayItem = (DisplayItem) getElementAt( i );

					 if( displayItem.getType() == type ) {
						lastInput = displayItem;
						break;
					 }
				}
			}

			if( lastInput != null )
			{
				// Returns the item's contents rather than the DisplayItem itself.
				lastInput = ( (DisplayItem) lastInput ).getContents();
			}
			// else if we can't find anything, return null

		}
		catch( IndexOutOfBoundsException ioobe )
		{
			// An index that falls out of range during the scan is treated as not found.
			lastInput = null;
		}

		return lastInput;
	}

	/**
	 * Returns a copy of the last input document in the history list,
	 * or null if there is none.
	 */
	public TokenDocument getLastInput()
	{
		// 1 is the input item type
		return convertTokenDocument( getLast( 1 ) );
	}

	/**
	 * Accepts a DisplayItem, TokenDocument, element chain or String, and gives null for anything
	 * else. The result is always a fresh copy, so editing it leaves the history unchanged.
	 */
	protected TokenDocument convertTokenDocument( Object item ) {

		TokenDocument input = null;

		Object contents = item;

		if( contents instanceof DisplayItem )
		{
			contents = ( (DisplayItem) contents ).getContents();
		}

		if( contents instanceof TokenDocument )
		{
			input = ( (TokenDocument) contents ).copy();
		}
		else if( contents instanceof AbstractTokenElement )
		{
			input = new TokenDocument();

			input.append( ( (AbstractTokenElement) contents ).copyAll() );
		}
		else if( contents instanceof String )
		{
			input = new TokenDocument();
			input.append( new MutableTokenElement( (String) contents ) );
		}

		return input;
	}

	/**
	 * Returns a copy of the last output document in the history list,
	 * or null if there is none.
	 */
	public TokenDocument getLastOutput()
	{
		// 2 is the output item type
		return convertTokenDocument( getLast( 2 ) );
	}

	/**
	 * Returns the last graph in the history list. If the
	 * last graph item doesn't hold a graph, then null will be returned.
	 */
	public GraphModel getLastGraph()
	{
		GraphModel model = null;

		// 8 is the graph item type
		Object graph = getLast( 8 );

		if( graph instanceof GraphModel )
		{
			model = (GraphModel) graph;
		}

		return model;
	}

	/**
	 * Returns the user input document in the history list that is
	 * backSteps inputs back from the end. This allows you to walk
	 * backwards through the input history by incrementing the
	 * backSteps parameter. A backSteps of 1 returns the last input,
	 * a backSteps of 2 returns the second last input and so-on.
	 */
	public TokenDocument getInput( int backSteps )
	{
		Object lastInput = null;

		int inputCount = 0;

		try
		{
			// Stops at the backSteps-th input counted from the end. With item types [1,2,1,2] and
			// backSteps 2, it stops at index 0. A backSteps of 0 or less never enters the loop and
			// yields null.
			for( int i = getSize() - 1; inputCount < backSteps && i >= 0; i-- )
			{
				lastInput = getElementAt( i );

				// This cast relies on add and addElement admitting only DisplayItems.
				if( ((DisplayItem) lastInput).getType() == 1 )
				{
					inputCount++;
				}
			}
		}
		catch( IndexOutOfBoundsException ioobe )
		{
			lastInput = null;
		}

		return ( inputCount == backSteps && lastInput != null ) ? convertTokenDocument( lastInput ) : null;
	}

	/**
	 * <p>Notifies the listeners that the given <em>Display Item</em> has
	 * changed and makes the history panel show it.</p>
	 * 
	 * @param item the <code>DisplayItem</code> to be updated.
	 */
	public void updateElement( DisplayItem item ) {

		// Refreshes the last occurrence only, if the item appears more than once.
		int lastIndex = lastIndexOf( item );

		if( lastIndex >= 0 ) {

			fireContentsChanged( this, lastIndex, lastIndex );

			ComponentFactory.getHistoryPanel().showElement( lastIndex );
		}
	}

}
