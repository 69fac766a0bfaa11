/*
 * Lays out a table of data under a help button and an edit button whose label comes from the graph
 * resource bundle. setModel installs a table model and a DataTableCellRenderer on every column.
 * The edit button passes a Table model to the MatrixPanel and switches to that panel.
 * GraphButtonListener builds a graph command from the String entries in dataFunctions and submits
 * it through the IOModel.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.MainPanel;
import com.tallezo.calc.graph.GraphModel;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.variable.Table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractList;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class DataPanel
	extends JPanel
{

	/**
	 * Static, so every new DataPanel reloads it, and all instances share it.
	 */
	private static ResourceBundle bundle = null;
	public static final String GRAPH_BUNDLE = "com.tallezo.calc.graph.resources.string-message"; //$NON-NLS-1$


	private GraphModel activeGraph = null;
	private JList list = null;
	private JScrollPane scroll = null;
	private AbstractList dataFunctions = null;
	private JTable table = new JTable();

	protected int timerint = 0;
	protected int timerinc = 1;

	public DataPanel()
	{

		try {
			bundle = ResourceBundle.getBundle(GRAPH_BUNDLE);
		} catch (MissingResourceException mre) {
		}
		createGraphDataPanel();
	}

	/**
	 * This methods pulls the localized string information
	 * @param key, the ID in which the Resource Bundle data will resolve to
	 * @return String the localized string
	 */
	protected String getString(String key)
	{
		// Looks up key + ".label"; if it is missing the key itself comes back, e.g. "editdata"
		// yields the "editdata.label" value or else "editdata".
		try {
			return bundle.getString(key + ".label"); //$NON-NLS-1$
		} catch (MissingResourceException resourceexception) {
			return key;
		}
	}

	protected void createGraphDataPanel()
	{
		this.setLayout(new BorderLayout());

		JPanel top = new JPanel();
		top.setLayout(new BorderLayout());

		JPanel helppanel = new JPanel();
		CalcButton helpbutton = new CalcButton("?"); //$NON-NLS-1$
        // HelpButtonListener reads this action command as the id of the help page to open.
        helpbutton.setActionCommand("datatab.text");
        helpbutton.addActionListener(new HelpButtonListener());
        helppanel.add(helpbutton);
        
        JPanel editPanel = new JPanel();
        CalcButton editButton = new CalcButton(this.getString("editdata")); //$NON-NLS-1$
        editPanel.add(editButton, null);

		scroll = new JScrollPane();
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);			
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		table = new JTable();
		table.setPreferredScrollableViewportSize(new Dimension(275,250));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(false);
		// With auto-resize off and the horizontal scroll bar always shown, wide tables scroll
		// sideways instead of squeezing their columns.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(true);

		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.getViewport().setPreferredSize(new Dimension(55, 165));
		scroll.setViewportView(table);
		this.add(top, BorderLayout.NORTH);
		top.add(helppanel, BorderLayout.EAST);
		top.add(editPanel, BorderLayout.WEST);
		editButton.addActionListener(new EditButtonListener());
		this.add(scroll, BorderLayout.CENTER);

	}

	public void setModel(TableModel tablemodel)
	{
		// A null model is ignored and the previous model stays in place.
		if (tablemodel != null) {
			table.setModel(tablemodel);
			// JTable.setModel rebuilds the columns by default, so the renderers must be applied
			// again after every model change.
			Enumeration columns = table.getColumnModel().getColumns();
			while (columns.hasMoreElements()) {
				TableColumn current = (TableColumn)columns.nextElement();
				current.setCellRenderer(new DataTableCellRenderer());
			}
		}
	}

	class EditButtonListener
		implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			TableModel model = table.getModel();
			// Only a Table model can be edited; any other TableModel leaves the click with no
			// effect.
			if (model instanceof Table) {
				Table matrix = (Table)model;
				MatrixPanel mpanel = ComponentFactory.getMatrixPanel();
				mpanel.setModel(matrix);
				MainPanel.showPanel(mpanel.getName());
			}
		}
	}

	/** This class represents a Graph Button Listener.
	  * It builds a graph command from the data functions and
	  * submits it as input, or repaints the list if a graph is active.
	  ***/
	class GraphButtonListener
		implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if (dataFunctions != null) {
				if (activeGraph == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("_P_graph");
					// Only String entries are used, each followed by a comma; ["x^2","y"] gives
					// "_P_graphx^2,y,", and the trailing comma is then cut and ")" appended to
					// give "_P_graphx^2,y)".
					for (int i=0; i < dataFunctions.size(); i++) {
						Object current = dataFunctions.get(i);
						if (current instanceof String) {
							buffer.append((String)current);
							buffer.append(","); //$NON-NLS-1$
						}
					}

					buffer.delete(buffer.lastIndexOf(","), buffer.length()); //$NON-NLS-1$
					buffer.append(")"); //$NON-NLS-1$

					IOModel model = ModelFactory.getIOModel();
					// Replaces the input, then processes it the same way Enter does in the
					// keyboard listener.
					model.setInput(buffer.toString());
					model.handleInput();
				} else {
					if (list != null) {
						list.repaint();
					}
				}
			}
		}
	}
}
