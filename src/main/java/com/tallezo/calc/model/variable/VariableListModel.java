/*
 * Presents six groups of variables, each held in its own Vector and indexed by type 0 to 5, as one
 * flat Swing list in which only the groups flagged visible appear, joined in type order. Each
 * mutating method turns a position within a group into a flat index by summing the sizes of the
 * visible groups before it. It then fires the matching interval event so that attached lists
 * redraw. Variables of types 1 and 2 are also copied into an inner combo-box model, which keeps
 * its own item list and selection and is reached through getComboModel.
 */
package com.tallezo.calc.model.variable;

import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class VariableListModel extends AbstractListModel
{
	/**
	 * One Vector per variable type; the array length sets which type numbers show, addElement and
	 * removeElement accept.
	 */
	private Vector[] delegates = null;
	private boolean[] selected = null;
	private MatrixListModel namemodel = null;

	public VariableListModel() {
		super();
		this.delegates = new Vector[6];
		this.selected = new boolean[this.delegates.length];
		for (int i = 0; i < this.delegates.length; i++) {
			this.delegates[i] = new Vector();
			this.selected[i] = true;
		}

		this.namemodel = new MatrixListModel();
	}


	public int getSize()
	{
		int size = 0;
		for (int i = 0; i < this.delegates.length; i++) {
			if (this.selected[i] == true) {
				size += this.delegates[i].size();
			}
		}
		return size;
	}


	/**
	 * Walks the visible groups, subtracting each group's size until the index falls inside one.
	 * With visible sizes 2, 0 and 3, index 3 becomes 1 after the first group, passes the empty
	 * group and returns element 1 of the third. An index at or past getSize() yields null instead
	 * of throwing.
	 */
	public Object getElementAt( int index )
	{
		Object element = null;
		for (int i = 0; i < this.delegates.length; i++) {
			if ((this.selected[i] == true) && (element == null)) {
				if (index >= this.delegates[i].size()) {
					index -= this.delegates[i].size();
				} else {
					element = this.delegates[i].elementAt(index);
				}
			}
		}

		return element;
	}


	// showing and hiding variable types
	public void show(int type, boolean visible)
	{
		if ((type < 0) || (type >= this.selected.length)) {
			return;
		}

		boolean oldValue = this.selected[type];
		this.selected[type] = visible;
		// The event is sent only when the flag really changes and the group has rows. The start
		// offset counts only the visible groups before this type, so the flag just written does
		// not affect it.
		if ((oldValue != visible) && (this.delegates[type].size() > 0)) {
			int start = 0;
			int i;
			for (i = 0; i < type; i++) {
				start += this.selected[i] ? this.delegates[i].size() : 0;
			}
			if (visible) {
				super.fireIntervalAdded(this, start, start + this.delegates[type].size() - 1);
			} else {
				super.fireIntervalRemoved(this, start, start + this.delegates[type].size() - 1);
			}
		}
	}

	public ComboBoxModel getComboModel()
	{
		return this.namemodel;
	}


	public void addElement(int type, Object variable)
		throws IllegalArgumentException
	{
		if ((type < 0) || (type >= this.delegates.length)) {
			throw new IllegalArgumentException("Index out of range: " + type);
		}
		int start = 0;
		// The loop includes the target group before the append, so start lands on the slot the new
		// element will take at the end of its group.
		for (int i = 0; i <= type; i++) {
			start += this.selected[i] ? this.delegates[i].size() : 0;
		}

		this.delegates[type].addElement(variable);
		// types 1 and 2 are also offered in the name combo box
		if ((type == 1) || (type == 2)) {
			this.namemodel.addElement(variable);
		}

		// a hidden group shows no rows, so listeners are told nothing
		if (this.selected[type]) {
			super.fireIntervalAdded(this, start, start);
		}
	}


	public boolean removeElement(int type, Object variable)
		throws IllegalArgumentException
	{
		if ((type < 0) || (type >= this.delegates.length)) {
			throw new IllegalArgumentException("Index out of range: " + type);
		}

		boolean removed = false;
		if (this.delegates[type].contains(variable)) {
			int start = 0;
			int i;
			for (i = 0; i < type; i++) {
				start += this.selected[i] ? this.delegates[i].size() : 0;
			}

			// The flat index is taken while the element is still present, and Vector.remove drops
			// the first equal element, which is the one indexOf found.
			int index = start + this.delegates[type].indexOf(variable);
			removed = this.delegates[type].remove(variable);
			if ((type == 1) || (type == 2)) {
				this.namemodel.remove(variable);
			}
			if (this.selected[type]) {
				super.fireIntervalRemoved(this, index, index);
			}
		}

		return removed;
	}


	public void clear()
	{
		// The size is read before the groups are emptied; afterwards the removed interval would be
		// empty and listeners would not be told.
		int interval = this.getSize() - 1;

		for (int i = 0; i < this.delegates.length; i++) {
			this.delegates[i].clear();
		}
		if (interval >= 0) {
			super.fireIntervalRemoved(this, 0, interval);
		}

		if (this.namemodel != null) {
			this.namemodel.clear();
		}
	}



	/**
	 * Combo-box model that stores Variable objects but returns their display strings as elements
	 * and as the selected item.
	 */
	public class MatrixListModel
		extends AbstractListModel
		implements ComboBoxModel
	{
		private Vector items = null;
		private Variable selection = null;


		public MatrixListModel()
		{
			super();
			this.items = new Vector();
		}


		public void remove(Object variable)
		{
			// A String is wrapped as a Variable so that it can be matched against the stored items
			// through Variable.equals.
			if (variable instanceof String) {
				variable = new Variable((String) variable);
			}
			int index = this.items.indexOf(variable);
			if (this.items.remove(variable)) {
				super.fireIntervalRemoved(this, index, index);
			}
		}

		public void addElement(Object variable)
		{
			if (variable instanceof Variable) {
				this.items.addElement(variable);
				super.fireIntervalAdded(this, this.items.size() - 1, this.items.size() - 1);
			}
		}


		public void setSelectedItem(Object item)
		{
			// Any item that is not a String leaves selected null, which clears an existing
			// selection.
			Variable selected = null;
			if (item instanceof String) {
				selected = new Variable((String) item);
			}

			if (((this.selection != null) && (! this.selection.equals(selected))) || ((this.selection == null) && (selected != null))) {
				this.selection = selected;
				// The -1, -1 range is the combo-box convention for a change of selection rather
				// than of the items.
				super.fireContentsChanged(this, -1, -1);
			}
		}


		public Object getSelectedItem()
		{
			String name = null;
			if (this.selection != null) {
				name = this.selection.toDisplayString();
			}

			return name;
		}


		public int getSize()
		{
			return this.items.size();
		}


		public Object getElementAt(int index)
		{
			String name = null;
			Object variable = this.items.elementAt(index);
			if (variable instanceof Variable) {
				name = ((Variable) variable).toDisplayString();
			}
			return name;
		}


		public void clear()
		{
			int interval = this.items.size() - 1;
			if (interval >= 0) {
				this.items.clear();
				super.fireIntervalRemoved(this, 0, interval);
			}
		}
	}
}
