package com.tallezo.calc.component;

import com.tallezo.calc.model.ModelFactory;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.model.variable.Variable;
import com.tallezo.calc.model.variable.VariableListModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Variables tab. It lists the shared Namespace model, filters it by type with check boxes, and
 * offers delete, copy and sort.
 */
public class VariableDisplay extends JPanel {
	// Variable type indices; also the order of the type check boxes
	public static final int VAR_NUMERIC = 0;
	public static final int VAR_LIST = 1;
	public static final int VAR_MATRIX = 2;
	public static final int VAR_TABLE = 3;
	public static final int VAR_STRING = 4;
	public static final int VAR_FUNCTION = 5;
	/**
	 * VAR_UNDEFINED has no check box. VAR_SIZE, 6, equals the number of check boxes.
	 */
	public static final int VAR_UNDEFINED = - 1;
	public static final int VAR_SIZE = 6;
	
	private JCheckBox[] types = null;
	private JScrollPane scroll = null;
	private JList list = null;
	
	/**
	 * Message keys; for example, NUMERIC is "VariableDisplay.numeric".
	 */
	protected static final String CLASS_NAME = "VariableDisplay";
	protected static final String NUMERIC = CLASS_NAME + ".numeric";
	protected static final String LIST = CLASS_NAME + ".list";
	protected static final String MATRIX = CLASS_NAME + ".matrix";
	protected static final String TABLE = CLASS_NAME + ".table";
	protected static final String STRING = CLASS_NAME + ".string";
	protected static final String FUNCTION = CLASS_NAME + ".function";
	protected static final String COPY = CLASS_NAME + ".copy";
	protected static final String DELETE = CLASS_NAME + ".delete";
	protected static final String SORT = CLASS_NAME + ".sort";
	
	public VariableDisplay() {
		setLayout(new BorderLayout());
		add(createTopPanel(), BorderLayout.NORTH);
		add(createListPanel(), BorderLayout.CENTER);
	}
	
	protected JPanel createListPanel() {
		JPanel ret = new JPanel();
		ret.setLayout(new BorderLayout());
		
		this.scroll = new JScrollPane();
		
		this.list = new JList();
		// This list and update() use the same Namespace model, so filtering changes what the list
		// shows.
		this.list.setModel(Namespace.getModel());
		this.list.setCellRenderer(new VariableListCellRenderer());
		// With single selection, delete and copy act on the one value getSelectedValue returns.
		this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		this.scroll.setViewportView(this.list);
		this.scroll.setVerticalScrollBarPolicy(JScrollPane.
				VERTICAL_SCROLLBAR_ALWAYS);
		
		this.scroll.getViewport().setPreferredSize(new Dimension(350,230));

		ret.add(this.scroll, BorderLayout.CENTER);
		
		return ret;
	}
	
	protected JPanel createTopPanel() {
		JPanel ret = new JPanel();
		JPanel emptyPanel = new JPanel();
		CalcButton helpButton = new CalcButton("?");
		helpButton.setActionCommand("variablestab.text");
		helpButton.addActionListener(new HelpButtonListener());
		
		ret.setLayout(new BoxLayout(ret, BoxLayout.Y_AXIS));
		ret.add(emptyPanel, null);
		ret.add(createSelectionPanel(), null);
	    ret.add(createButtonPanel(), null);
		
		return ret;
	}
	
	protected JPanel createSelectionPanel() {
		JPanel ret = new JPanel();
		ret.setLayout(new BorderLayout());
		
		JPanel buttonPanel = new JPanel();
		JPanel displayPanel = new JPanel();
		ret.add(displayPanel, BorderLayout.CENTER);
		ret.add(buttonPanel, BorderLayout.EAST);
		
		// We need this to be right at the end
		CalcButton helpButton = new CalcButton("?");
		helpButton.setActionCommand("variablestab.text");
		helpButton.addActionListener(new HelpButtonListener());
		buttonPanel.add(helpButton);
		
		JPanel selectionPanel = new JPanel();
		// With 2 rows and no column count, GridLayout derives the columns from the component
		// count: 6 boxes give 3 columns.
		GridLayout layout = new GridLayout();
		layout.setRows(2);
		selectionPanel.setLayout(layout);
		// The order must match the VAR_ constants, since update() passes each array index to the
		// model as the type.
		this.types = new JCheckBox[] {
				new JCheckBox(Messages.getString(NUMERIC)),
				new JCheckBox(Messages.getString(LIST)),
				new JCheckBox(Messages.getString(MATRIX)),
				new JCheckBox(Messages.getString(TABLE)),
				new JCheckBox(Messages.getString(STRING)),
				new JCheckBox(Messages.getString(FUNCTION))
		};
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VariableDisplay.this.update();
			}
		};
		for (int i = 0; i < this.types.length; i++) {
			selectionPanel.add(this.types[i], null);
			// All types start checked, and the model is told only when a box is clicked.
			this.types[i].setSelected(true);
			this.types[i].addActionListener(listener);
		}
		displayPanel.add(selectionPanel);
		
		return ret;
	}
	
	protected JPanel createButtonPanel() {
		JPanel ret = new JPanel();
		CalcButton delete = new CalcButton(Messages.getString(DELETE));
		CalcButton copy = new CalcButton(Messages.getString(COPY));
		CalcButton sort = new CalcButton(Messages.getString(SORT));
		
		ret.add(delete, null);
		ret.add(copy, null);
		ret.add(sort, null);
		
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedValue gives null when nothing is selected, and the instanceof check
				// then skips the action.
				Object obj = list.getSelectedValue();
				if (obj instanceof com.tallezo.calc.model.variable.Variable) {
					// Deletion is done by assigning null to the variable.
					Namespace.assign((Variable) obj, null);
				}
			}
		});
		
		copy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object obj = list.getSelectedValue();
				if (obj instanceof com.tallezo.calc.model.variable.Variable) {
					Variable var = (Variable) obj;
					// Places the variable's token in the input.
					ModelFactory.getIOModel().insertInput(var.getToken());
				}
			}
		});
		sort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Namespace.sortModel();
			}
		});
		
		return ret;
	}
	
	/**
	 * Pushes the state of every type check box to the shared model; index i is the VAR_ type.
	 */
	public void update() {
		// Show only the variable types whose check box is selected
		VariableListModel model = Namespace.getModel();
		for (int i = 0; i < this.types.length; i++) {
			model.show(i, this.types[i].isSelected());
		}
	}
}
