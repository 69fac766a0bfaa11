package com.tallezo.calc.model;

/**
 * <p><code>AbstractTokenElement</code> defines a general class to deal with a <em>document</em>
 * element with both a <em>user text</em> representation and a <em>data 
 * text</em> representation. These are represented by the <code>toString</code>
 * and <code>toParseString</code> methods.
 *
 */

public abstract class AbstractTokenElement {

	/**
	 * head links to the previous element and tail to the next, forming a doubly linked chain; both
	 * are null for a lone element.
	 */
	protected AbstractTokenElement head = null;
	protected AbstractTokenElement tail = null;

	/**
	 * Returns the <em>user text</em> representation for this token.
	 */
	abstract public String toString();

	/**
	 * Returns the <em>data text</em> representation for this token.
	 */
	abstract public String toParseString();

	/**
	 * <p>Builds a string representing this token. If <i>isRecursive</i> is
	 * <b>true</b>, this token and all links to it's next are constructed, 
	 * otherwise only this element is constructed.</p>
	 */
	abstract public String buildString( StringBuffer sb, boolean isRecursive );

	/**
	 * Returns the number of characters that this token element represents 
	 * in the document.
	 */
	abstract public int length();

	/**
	 * Returns the element at the specified index.
	 */
	abstract public AbstractTokenElement elementAtIndex( int i );

	/**
	 * <p>Deletes this token and any remaining tokens, up to length characters 
	 * of the document. If length is greater than the number of characters
	 * in the document linked from this token on, then everything is 
	 * deleted.</p>
	 * @return a reference to what is left of this linked document (typically this)
	 */
	abstract protected AbstractTokenElement delete( 
		TokenCaretPosition tokenPosition, int length );

	abstract protected TokenCaretPosition insert( 
		AbstractTokenElement element, 
		TokenCaretPosition tokenPosition,
		int offset
	);


	/**
	 * Sets the cursor position with a length of 0, and the token position still
	 * located in the document.
	 * @return the caret position after this method is executed.
	 */
	abstract protected TokenCaretPosition setPosition( 
		int tokenPosition,
		int documentPosition,
		int offset
	);

	/**
	 * Creates a copy of this element. This element is not linked back or forward.
	 */
	abstract public AbstractTokenElement copy();

	/**
	 * Convenience method for <code>setPosition</code> with an offset of 0.
	 * @return the cursor position after this method is executed.
	 */
	public TokenCaretPosition setPosition( int tokenPosition, int documentPosition )
	{
		return setPosition( tokenPosition, documentPosition, 0 );
	}

	/**
	 * Convenience method for <code>delete</code>. This default implementation
	 * executes <code>delete( position, 0 )</code>.
	 */
	public AbstractTokenElement delete( TokenCaretPosition position )
	{
		return delete( position, 0 );
	}

	/**
	 * Convenience method for <code>insert</code>. This default implementation
	 * executes <code>insert( element, position, 0 )</code>.
	 */
	public TokenCaretPosition insert( AbstractTokenElement element, 
	                                  TokenCaretPosition position )
	{
		return insert( element, position, 0 );
	}

	public AbstractTokenElement previous()
	{
		return head;
	}

	public AbstractTokenElement next() 
	{
		return tail;
	}

	/** 
	 * Appends element onto the tail of this element
	 */
	public void append( AbstractTokenElement element )
	{
		// Walks to the last element recursively, so the call depth grows with the length of the
		// chain.
		if( this.tail == null ) {
			// Two adjacent MutableTokenElements are merged into this one
			// instead of being linked.
			if( this instanceof MutableTokenElement && 
			    element instanceof MutableTokenElement )
			{
				( (MutableTokenElement) this ).add( element.toString() );

				// Relink whatever followed the merged element as the new tail.
				if( element.tail != null ) setNext( element.tail );
			}
			else
			{
				setNext( element );
			}
		}
		else
		{
			this.tail.append( element );
		}
	}

	/**
	 * Sets the tail to this element.
	 * @param tail the element that is to become the new tail of this element
	 */
	protected void setNext( AbstractTokenElement tail )
	{
		// Passing null only clears this element's forward link; nothing that followed is
		// reattached.
		if( tail == null ) {
			this.tail = null;
			return;
		}

		// As each TokenElement needs to know its head, we need to reset that.
		AbstractTokenElement oldTail = this.tail;
		this.tail = tail;

		// The new tail leaves its old predecessor, so that predecessor becomes the end of its own
		// chain.
		if( tail.head != null ) tail.head.tail = null; // detach previous head

		tail.head = this;

		// If we are already stored something in this before, we have to insert
		// that into the tail so we don't lose it
		if( oldTail != null ) {
			// The displaced chain is re-attached after the end of the new tail's chain, so this
			// inserts rather than replaces: with A->B, A.setNext(C) gives A->C->B.
			oldTail.head = null;
			tail.append( oldTail );
		}
	}

	public TokenCaretPosition lastPosition() 
	{
		TokenCaretPosition position = null;

		// Recurses through the whole chain to reach the last element.
		if( tail == null ) position = endPosition();
		else position = tail.lastPosition();

		return position;
	}

	/**
	 * Determine and return the element end position in a document.
	 */
	public TokenCaretPosition endPosition() {
		return new TokenCaretPosition( offsetEnd(), indexEnd() );
	}

	public TokenCaretPosition startPosition() {
		return new TokenCaretPosition( offsetStart(), indexStart() );
	}

	/**
	 * Determine and return the element start offset in a document.
	 * @return the 0-based offset relative to the start of document. 
	 */
	public int offsetStart() {

		// The start offset is the head's end offset. If there is no
		// head, i.e. this is the start of the document, then the
		// offset returned is 0.

		int offset = 0;

		// Recurses back through every head, so the cost grows with the element's place in the
		// chain. With lengths 3 and 2, the second element starts at 3 and ends at 5.
		if( head != null ) { offset = head.offsetEnd(); };

		return offset;
	}

	/**
	 * Determine and return the element offset in a document.
	 * @return the offset relative to the beginning of a document.
	 */
	public int offsetEnd() { return offsetStart() + this.length(); }

	/**
	 * Indexes count elements, not characters: each element spans exactly one index, so the third
	 * element has indexStart 2 and indexEnd 3.
	 */
	public int indexStart() {

		int index = 0;

		if( this.head != null ) index = this.head.indexEnd();

		return index;
	}

	public int indexEnd() { return indexStart() + 1; }


	/**
	 * <p>Removes this element from the document<p>
	 */
	public void remove() {

		// The neighbours are joined to each other before this element drops both of its links.
		if( head != null ) head.tail = tail;
		if( tail != null ) tail.head = head;

		tail = null;
		head = null;
	}


	/**
	 * Create a copy of elements all the way to the <em>document</em>'s tail, 
	 * from this element including this element. The head of this element is not
	 * copied.
	 * @return a copy of all elements in the <em>tail<em>.
	 */
	public AbstractTokenElement copyAll() {

		AbstractTokenElement e = this.copy();

		// The chain is copied recursively; the copy's head stays null even if this element has
		// one.
		if( this.tail != null ) e.setNext( this.tail.copyAll() );

		return e;

	}

}
