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
import javax.swing.ScrollPaneConstants;

/**
 * This is a variable selection panel that allows the user
 * to view the variables in the calculator and select which
 * types to view or hide.
 */
public class VariableDisplay extends JPanel {

	/**
	 * Indicates a numeric variable
	 */
	public static final int VAR_NUMERIC = 0;
	
	/**
	 * Indicates a list variable
	 */
	public static final int VAR_LIST = 1;
	
	/**
	 * Indicates a matrix variable
	 */
	public static final int VAR_MATRIX = 2;
	
	/**
	 * Indicates a table variable
	 */	
	public static final int VAR_TABLE = 3;
	
	/**
	 * Indicates a string variable
	 */
	public static final int VAR_STRING = 4;
	
	/**
	 * Indicates a function variable
	 */
	public static final int VAR_FUNCTION = 5;
	
	/**
	 * Indicates an undefined variable type
	 */
	public static final int VAR_UNDEFINED = -1;
	
	/**
	 * Total number of variable types
	 */
	public static final int VAR_SIZE = 6;
	
	/**
	 * Buttons for the types
	 */
	private JCheckBox[] types = null;
	
	/**
	 * Scroll pane for list
	 */
	private JScrollPane scroll = null;
	
	/**
	 * The list component
	 */
	private JList list = null;

	// Resource bundle keys.

	/**
	 * Class name key
	 */
	protected static final String CLASS_NAME = "VariableDisplay";
	
	/**
	 * Label key for the numeric checkbox
	 */
	protected static final String NUMERIC = CLASS_NAME + ".numeric";
	
	/**
	 * Label key for the list checkbox
	 */
	protected static final String LIST = CLASS_NAME + ".list";

	/**
	 * Label key for the matrix checkbox
	 */
	protected static final String MATRIX = CLASS_NAME + ".matrix";
	
	/**
	 * Label key for the table checkbox
	 */
	protected static final String TABLE = CLASS_NAME + ".table";

	/**
	 * Label key for the string checkbox
	 */
	protected static final String STRING = CLASS_NAME + ".string";

	/**
	 * Label key for the function checkbox
	 */
	protected static final String FUNCTION = CLASS_NAME + ".function";
	
	/**
	 * Label key for the Copy Button
	 */
	protected static final String COPY = CLASS_NAME + ".copy";
	
	/**
	 * Label key for the Delete Button
	 */
	protected static final String DELETE = CLASS_NAME + ".delete";
	
	/**
	 * Label key for the Sort Button
	 */
	protected static final String SORT = CLASS_NAME + ".sort";
	
	
	/**
	 * This creates the variable panel
	 */
	public VariableDisplay(){
		this.setLayout(new BorderLayout());
		this.add(createTopPanel(), BorderLayout.NORTH);
		this.add(createListPanel(), BorderLayout.CENTER);
	}
		
	protected JPanel createListPanel(){
		
		JPanel list_panel = new JPanel();
		list_panel.setLayout(new BorderLayout());
		
		this.scroll = new JScrollPane();
		this.list = new JList();
		// The list shows the shared Namespace model, so sorting, deleting and filtering through
		// Namespace appear here directly.
		this.list.setModel(Namespace.getModel());
		this.list.setCellRenderer(new VariableListCellRenderer());
		// With single selection, delete and copy act on the one value getSelectedValue returns.
		this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.scroll.setViewportView(this.list);
		this.scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// The size is set on the viewport, so the always-shown vertical scrollbar adds to the
		// overall width.
		this.scroll.getViewport().setPreferredSize(new Dimension(350, 230));
		list_panel.add(this.scroll, BorderLayout.CENTER);
		return list_panel;
		
	}
	
	/**
	 * Creates the top panel of the window
	 */
	protected JPanel createTopPanel(){
		
		JPanel top = new JPanel();
        JPanel space = new JPanel();
		CalcButton helpButton = new CalcButton("?");
		helpButton.setActionCommand("variablestab.text");
		helpButton.addActionListener(new HelpButtonListener());
        
        // Stacked vertically: an empty spacer panel, then the type checkboxes, then the action
        // buttons.
        top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
        top.add(space, null);
        top.add(createSelectionPanel(), null);
        top.add(createButtonPanel(), null);
        
        return top;
	}
	
	/**
	 * Creates the selection portion of the top panel
	 */
	protected JPanel createSelectionPanel(){
		
		JPanel top = new JPanel();
		top.setLayout(new BorderLayout());
		
		JPanel typesPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		
        top.add(typesPanel, BorderLayout.CENTER);
        top.add(buttonPanel, BorderLayout.EAST);
		
		CalcButton helpButton = new CalcButton("?");
		helpButton.setActionCommand("variablestab.text");
		helpButton.addActionListener(new HelpButtonListener());
		buttonPanel.add(helpButton);
		
        JPanel types = new JPanel();
        GridLayout layout = new GridLayout();
        // With 2 rows and columns left at 0, GridLayout derives the columns: six checkboxes give 3
        // columns.
        layout.setRows(2);
        types.setLayout(layout);

        // The order must match VAR_NUMERIC through VAR_FUNCTION (0 to 5), because update passes
        // each array index to the model as the type.
        this.types = new JCheckBox[] {
        	new JCheckBox(Messages.getString(NUMERIC)),
        	new JCheckBox(Messages.getString(LIST)),
            new JCheckBox(Messages.getString(MATRIX)),
            new JCheckBox(Messages.getString(TABLE)),
            new JCheckBox(Messages.getString(STRING)),
            new JCheckBox(Messages.getString(FUNCTION))
        };
        
        ActionListener listener = new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		update();
        	}
        };
        
        for (int i = 0; i < this.types.length; i++) {
            types.add(this.types[i], null);
            // All types start checked. The model is not told until a checkbox is clicked, because
            // update is not called here.
            this.types[i].setSelected(true);
            this.types[i].addActionListener(listener);
        }
        
        typesPanel.add(types);
		return top;
	}
	
	protected JPanel createButtonPanel(){
		
		JPanel top = new JPanel();
		
		CalcButton deleteButton = new CalcButton(Messages.getString(DELETE));
		CalcButton copyButton = new CalcButton(Messages.getString(COPY));
		CalcButton sortButton = new CalcButton(Messages.getString(SORT));
		
		top.add(deleteButton, null);
		top.add(copyButton, null);
		top.add(sortButton, null);
		
		deleteButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// With no selection getSelectedValue returns null, the instanceof test fails and
				// nothing happens.
				Object obj = list.getSelectedValue();
				if(obj instanceof Variable){
					// A variable is deleted by assigning null to it in the Namespace.
					Namespace.assign(((Variable)obj), null);
				}
			}
		});
        
        copyButton.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent evt){
				Object obj = list.getSelectedValue();
				if(obj instanceof Variable){
					Variable var = (Variable)obj;
		            
			        // The variable's token is inserted into the input, not its value.
			        ModelFactory.getIOModel().insertInput(var.getToken());
				}
		    }
		});

        sortButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                Namespace.sortModel();
            }
        });
        
        return top;
	}
	
	/**
	 * Pushes each checkbox state to the model as show(type, visible), with the type taken from the
	 * array index.
	 */
	public void update(){
	    VariableListModel model = Namespace.getModel();
	    
	    for(int i = 0; i < this.types.length; i++){
	    	model.show(i, this.types[i].isSelected());
	    }
	}
}
