package com.tallezo.calc.component;

import com.tallezo.calc.model.ActionModel;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/** This class contains the graphical elements for laying
  * out the context menu: a list of categories, the actions
  * within the selected category and an info area.
  *
  * Action Model Groups are fetched from the context-menu resource bundle.
  * The group.identifiers property consists of a list of
  * the group names that are to be parsed.
  *
  * for every group identifier (such as A) means there are properties with an A prefix.
  * And within those group identifier prefix, there are property identifiers.
  *
  ***/
public class ContextPanel
	extends JPanel
{

	public static final String BUNDLE_NAME = "com.tallezo.calc.component.resources.context-menu"; //$NON-NLS-1$
	private ResourceBundle bundle = null;

	private DefaultListModel groupmodel = null;
	private JList list = null;
	private JScrollPane scroll = null;
	private JList selectionList = null;
    private JTextComponent info = null;
	/**
	 * Maps each group's display name (from "<id>.name") to its list of ActionModels.
	 * CategoryListener looks groups up by the selected name, so two groups with the same name
	 * share the later group's actions.
	 */
	private HashMap listMap = null;

	private static final int PANEL_WIDTH = 375;
	private static final int INFO_HEIGHT = 75;

	/**
	 * Item currently under the mouse pointer; the renderer draws it in blue. Compared by identity
	 * when hovering.
	 */
	private ActionModel selectedModel = null;
	private JScrollPane infoscroll = null;

	public ContextPanel()
	{
		listMap = new HashMap();

		BorderLayout border = new BorderLayout();
		border.setHgap(5);
		border.setVgap(5);
		
		this.setLayout(border);

		// Add the top panel to contain the help button
		JPanel top = new JPanel();
		top.setLayout(new BorderLayout());
		this.add(top, BorderLayout.NORTH);

		JPanel helppanel = new JPanel();
		CalcButton helpbutton = new CalcButton("?"); //$NON-NLS-1$
        helpbutton.setActionCommand("mathtab.text");
		helpbutton.addActionListener(new HelpButtonListener());
		helppanel.add(helpbutton);
		top.add(helppanel, BorderLayout.EAST);

        this.add(createCategoryList(), BorderLayout.WEST);
        this.add(createSelectionList(), BorderLayout.CENTER);
        this.add(createInfoPanel(), BorderLayout.SOUTH);

		// Must run after createCategoryList, because buildGroups sets the model on the list
		// created there.
		this.loadResources();
		// Select the first item
		try {
			// Selecting the first group fires CategoryListener, which fills the action list.
			// Exceptions from an empty category list are ignored.
			list.setSelectedIndex(0);
		} catch (ArrayIndexOutOfBoundsException ex) {
			// Do Nothing
		}
	}

	/**
	 * If the bundle is missing, the category list keeps its empty default model and the panel
	 * shows no actions.
	 */
	protected void loadResources()
	{
		// Fetch the Resource Bundle
		groupmodel = new DefaultListModel();
		try {
			bundle = ResourceBundle.getBundle(BUNDLE_NAME);
			buildGroups();
		} catch (MissingResourceException mre) {
		}
	}

	/**
	 * "group.identifiers" holds ids separated by single spaces. For example, "A B" adds the names
	 * "A.name" and "B.name", with actions from "A.identifiers" and "B.identifiers". Two adjacent
	 * spaces produce an empty id, and a missing name adds a null entry.
	 */
	protected void buildGroups()
	{
		String groups = this.getProperty("group.identifiers"); //$NON-NLS-1$
		if (groups != null) {
			String[] split = groups.split(" "); //$NON-NLS-1$
			String groupname = null;
			for (int i=0; i < split.length; i++) {
				groupname = this.getProperty(split[i]+".name"); //$NON-NLS-1$
				groupmodel.addElement(groupname);
				listMap.put(groupname, buildGroup(split[i]));			
			}
			list.setModel(groupmodel);
		}
	}

    /**
     * For each item id x, reads x.text.label, x.icon, x.text.user, x.text.action, x.function and
     * x.text.info. Absent keys leave the ActionModel's own defaults. A group without
     * ".identifiers" yields an empty model.
     */
    protected ListModel buildGroup(String groupname)
	{

		DefaultListModel actionmodel = new DefaultListModel();

		ActionModel action = null;
		String label = null;
		String icon = null;
		String usertext = null;
		String actiontext = null;
		String function  = null;
		String info = null;

		String items = this.getProperty(groupname + ".identifiers"); //$NON-NLS-1$
		if (items != null) {
			String[] split = items.split(" "); //$NON-NLS-1$

			for (int i=0; i < split.length; i++) {
				action = new ActionModel(split[i]);
				label  = this.getProperty(split[i]+".text.label"); //$NON-NLS-1$
				icon   = this.getProperty(split[i]+".icon"); //$NON-NLS-1$
				usertext = this.getProperty(split[i]+".text.user"); //$NON-NLS-1$
				actiontext = this.getProperty(split[i]+".text.action"); //$NON-NLS-1$
				function   = this.getProperty(split[i]+".function");  //$NON-NLS-1$
				info = this.getProperty(split[i]+".text.info"); //$NON-NLS-1$

				if (icon != null) {
					action.setIconName(icon);
				}

				if (label != null) {
					action.setLabel(label);
				}

				if (usertext != null) {
					action.setUserText(usertext);
				}

				if (function != null) {
					// Boolean.valueOf is true only for "true", in any case. Any other text means
					// not a function.
					action.setFunction(Boolean.valueOf(function));
				}

				if (actiontext != null) {
					action.setDataText(actiontext);
				}

				if(info != null)
				{
					action.setInfoText(info);
				}

				actionmodel.addElement(action); 
			}

		}

        return actionmodel;
	}

    protected JScrollPane createSelectionList(){
        JScrollPane scroll = new JScrollPane();
        selectionList = new JList();
        scroll.setViewportView(selectionList);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        selectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectionList.setCellRenderer(new ActionModelListRenderer());
        selectionList.addMouseListener(new ActionMouseListener());
		selectionList.addMouseMotionListener(new ActionMouseMotionListener());

        return scroll;
    }

    protected JScrollPane createCategoryList(){
        scroll = new JScrollPane();
		list = new JList();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new CategoryListener());
		list.setCellRenderer(new ActionModelListRenderer());

		scroll.setViewportView(list);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        return scroll;
    }

	protected JPanel createInfoPanel()
	{
		JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(ContextPanel.PANEL_WIDTH, INFO_HEIGHT));
        panel.setLayout(new BorderLayout());
        info = new JTextPane();
        infoscroll = new JScrollPane();
        infoscroll.setViewportView(info);
        infoscroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        infoscroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        infoscroll.setViewportBorder(null);
        infoscroll.setBorder(null);
        info.setEditable(false);
        panel.add(infoscroll, BorderLayout.CENTER);
		return panel;
	}

    /**
     * Returns null for a missing key instead of throwing, which is why the builders test each
     * value for null.
     */
    public String getProperty(String id)
	{
        String value = null;
		try {
			value = bundle.getString(id);
		} catch (MissingResourceException mre) {
			// Do nothing.
		}	
        return value;
	}

	/** Class describing the mouseMotionListener used by the subject
	  * list. Responsibilities include updating embedded help
	  ***/
	class ActionMouseMotionListener
		extends MouseMotionAdapter
	{
		/**
		 * The info text is reset only when the hovered item changes, so the caret returns to the
		 * top once per item. The repaint lets the renderer move the blue highlight.
		 */
		public void mouseMoved(MouseEvent e)
		{
			Object source = e.getSource();
			if (source instanceof JList) {
				JList list = (JList)source;
				int index = list.locationToIndex(e.getPoint());
				Object context = index >= 0 ? list.getModel().getElementAt(index) : null;
				if(context instanceof ActionModel) {
					if(context != selectedModel)
					{
						selectedModel = (ActionModel)context;
						info.setText(((ActionModel)context).getInfoText());
						info.setCaretPosition(0);
					}
				}
				else {
					selectedModel = null;
				}
				list.repaint();
			}
		}
	}

	/** Class describing the MouseListener used by the subject list.
	  * This listener is responsible for handling the selection of
	  * any given element within the list. Selection comprises of 
	  * content building within the IO Model
	  ***/
	class ActionMouseListener
		extends MouseAdapter
	{

		/**
		 * Inserts only when the cell under the click is the selected one. A function item is
		 * followed by "(" and ")" and the cursor moves back one position, leaving it between the
		 * parentheses.
		 */
		public void mouseClicked(MouseEvent e)
		{
			Object source = e.getSource();
			if (source instanceof JList) {

				JList list = (JList)source;
				int index = list.locationToIndex(e.getPoint());
				if (list.isSelectedIndex(index)) {

					Object context = list.getModel().getElementAt(index);
					IOModel model = ModelFactory.getIOModel();
				
					if (context instanceof ActionModel) {
						ActionModel internal = (ActionModel)context;
						model.insertInput(internal.getElement());	
						if (internal.isFunction()) {
							model.insertInput("(");
							model.insertInput(")");
							model.moveCursor(-1);
						}
					}
				}
			}
		}

		/**
		 * clear the currently selected ActionModel when the mouse
		 * exits the component
		 */
		public void mouseExited(MouseEvent evt) {
			// The list is not repainted here, so the blue highlight stays until the next repaint.
			selectedModel = null;
		}
	}

	/** This ListCellRenderer handles the bulk of the actual painting
	  * of each ActionModel within the associated model.
	  ***/
	class ActionModelListRenderer
		implements ListCellRenderer 
	{

		/**
		 * A new label is built for every cell. The empty border set last replaces the focus border
		 * set for selected cells. The hover color overrides the selection foreground.
		 */
		public Component getListCellRendererComponent(JList list, 
												Object value, int index, boolean isSelected, 
												boolean cellHasFocus)
		{ 
			JLabel label = new JLabel();
			if (isSelected) { 
				// Only selected cells are opaque. Unselected labels, which are non-opaque, do not
				// paint their background color.
				label.setOpaque(true);
				label.setBorder(UIManager.getBorder("List.focusCellHighlightBorder")); //$NON-NLS-1$
				label.setBackground(UIManager.getColor("List.selectionBackground")); //$NON-NLS-1$
				label.setForeground(UIManager.getColor("List.selectionForeground")); //$NON-NLS-1$
			} else {

				label.setBackground(UIManager.getColor("List.background")); //$NON-NLS-1$
				label.setForeground(UIManager.getColor("List.foreground")); //$NON-NLS-1$
			}

			if(value instanceof ActionModel) {
				ActionModel amodel = (ActionModel)value;
				label.setText(amodel.getLabel());
				if (amodel.equals(selectedModel))
				{
					label.setForeground(Color.blue);
				}
			} else {
				// Category entries are plain group names and are shown with toString.
				label.setText(value.toString());
			}
			label.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
			return label;
		}
	}

	/** This class is responsible for handling the subject list and
	  * the various contexts that exist within
	  ***/
	class CategoryListener
		implements ListSelectionListener
	{

		public void valueChanged(ListSelectionEvent lse)
		{
			Object context  = null;
			Object source = lse.getSource();
			if (source instanceof JList) {
				JList list = (JList)source;

				try {
					context = list.getSelectedValue();
					// With no selection, the lookup gives null and JList.setModel(null) throws
					// IllegalArgumentException. That exception is ignored, so the action list
					// keeps its previous contents.
					selectionList.setModel((ListModel)listMap.get(context));
				} catch (IllegalArgumentException iae) {}
			}
		}
	}
}
