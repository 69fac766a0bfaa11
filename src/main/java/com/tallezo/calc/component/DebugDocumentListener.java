/*
 * Prints each document event to standard error: its type, offset, length, the full text, and the
 * children added or removed under the first root element. All three listener callbacks send their
 * event to debugUpdate.
 */
package com.tallezo.calc.component;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/***
  * This class is provided solely for testing and debugging purposes
  ***/
public class DebugDocumentListener
	implements DocumentListener
{
	protected void debugUpdate(DocumentEvent e)
	{
		System.err.println("------------------------"); //$NON-NLS-1$
		System.err.println("Document event: " + e.getType()); //$NON-NLS-1$
		System.err.println("Offset: " + e.getOffset()); //$NON-NLS-1$
		System.err.println("Length: " + e.getLength()); //$NON-NLS-1$

		Document doc = e.getDocument();
		try {
			// If the text cannot be read, the exception is ignored and only this line is skipped.
			System.err.println("Document: " + doc.getText(0, doc.getLength())); //$NON-NLS-1$
		} catch (BadLocationException ble) {
		}

		// getChange returns null when the first root element's children did not change, so the
		// added and removed lists are printed only for structural edits.
		DocumentEvent.ElementChange change = e.getChange(doc.getRootElements()[0]); 
		if (change != null) {
			Element[] added = change.getChildrenAdded();
			Element[] removed = change.getChildrenRemoved();
			if (added.length > 0) {
				for (int i=0; i<added.length; i++) {
					System.err.println("\tAdded: " + added[i]); //$NON-NLS-1$
				}
			}
			if (removed.length > 0) {
				for (int i=0; i<removed.length; i++) {
					System.err.println("\tRemoved: " + removed[i]); //$NON-NLS-1$
				}
			}
		}
	}

	public void insertUpdate(DocumentEvent e)
	{
		debugUpdate(e);
	}

	public void removeUpdate(DocumentEvent e)
	{
		debugUpdate(e);
	}

	public void changedUpdate(DocumentEvent e)
	{
		debugUpdate(e);
	}
}
