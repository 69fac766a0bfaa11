/*
 * Builds the calculator's main view as a vertical split: the shared history panel sits on top, and
 * an input text area with a history spinner sits below. A control strip with a matrix button and a
 * help button runs along the bottom. The divider cannot be dragged; only code moves it. Each edit
 * to the input schedules the shared SplitPaneResizer, which merges requests into one queued run on
 * the event thread. That run sets the divider from the input's preferred height. clear() empties
 * the input or, when it is already empty, the history list and the active graph.
 */
package com.tallezo.calc.component;

import com.tallezo.calc.HistorySpinner;
import com.tallezo.calc.MainPanel;
import com.tallezo.calc.model.IOModel;
import com.tallezo.calc.model.ModelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.JTextComponent;

public class IODisplayPanel extends JPanel {
    
    public final static boolean LOCAL_DEBUG = false;
    public final static String PANEL_NAME = "Normal";

    /**
     * Used both as the fixed split height and in the divider arithmetic of resizeSplitPane, so
     * changing it affects both.
     */
    public final static int PANEL_HEIGHT = 320;
    public final static int PANEL_WIDTH = 400;
    /**
     * Also acts as the floor on the measured input height in resizeSplitPane.
     */
    private final static int MINIMUM_HISTORY_LIST_HEIGHT = 32;

    private IOModel iomodel = null;
    private JSplitPane split = null;
    private JPanel historypanel = null;
    private JPanel inputpanel = null;

    private JTextArea input = null;
    private JScrollPane view = null;
    private HistorySpinner spinner = null;
    
    /**
     * A single shared resizer lets the inQueue flag merge requests from every document event.
     */
    private SplitPaneResizer resizer = new SplitPaneResizer();

    public IODisplayPanel() {
        super();
        iomodel = ModelFactory.getIOModel();
        split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // Giving the same size as minimum, maximum and preferred keeps the split at 400 by 320
        // pixels.
        Dimension d = new Dimension(PANEL_WIDTH, PANEL_HEIGHT);
        split.setMaximumSize(d);
        split.setMinimumSize(d);
        split.setPreferredSize(d);

        historypanel = ComponentFactory.getHistoryPanel();
        inputpanel = this.createInputPanel();
        split.setTopComponent(historypanel);
        split.setBottomComponent(inputpanel);
        // A weight of 1.0 gives any extra space to the history panel on top.
        split.setResizeWeight(1.0);
        // Disabling the split stops the user from dragging the divider; only setDividerLocation
        // calls move it.
        split.setEnabled(false);
        this.setLayout(new BorderLayout());
        this.add(split, BorderLayout.CENTER);
        this.add(createControlPanel(), BorderLayout.SOUTH);
        this.setName(PANEL_NAME);

        // input and spinner exist only after createInputPanel has run. The input's minimum height
        // is set to the spinner's preferred height so the input row is never shorter than the
        // spinner.
        Dimension inputPrefSize = input.getPreferredSize();
        Dimension spinnerPrefSize = spinner.getPreferredSize();
        Dimension minSize = new Dimension(inputPrefSize.width, spinnerPrefSize.height);
        input.setMinimumSize(minSize);

        // Queues the first divider placement to run on the event thread after the current event
        // finishes.
        resizer.invokeLater();
    }

    private JPanel createInputPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        input = new JTextArea();
        input.setUI(new BasicTextAreaUI());
        input.setLineWrap(true);
        input.setOpaque(true);
        input.revalidate();
        input.addCaretListener(new InputCaretListener());
        input.getDocument().addDocumentListener(new InputDocumentListener());
        input.addKeyListener(new CalcKeyboardListener());
        // With no scroll bars, the text area grows, and resizeSplitPane moves the divider to make
        // room for it.
        view = new JScrollPane(input,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        view.setViewportBorder(null);
        view.setBorder(null);
        panel.add(view, BorderLayout.CENTER);
        spinner = new HistorySpinner();
        panel.add(spinner, BorderLayout.EAST);
        return panel;
    }

    private JPanel createControlPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        CalcButton matrixbutton = new CalcButton(Messages
                .getString("IODisplayPanel.matrixbutton")); //$NON-NLS-1$
        matrixbutton.addActionListener(new MatrixButtonListener());
        JPanel buttons = new JPanel();
        buttons.add(matrixbutton);

        panel.add(buttons, BorderLayout.WEST);

        CalcButton helpbutton = new CalcButton("?"); //$NON-NLS-1$
        helpbutton.setActionCommand("inputarea.text");
        helpbutton.addActionListener(new HelpButtonListener());
        panel.add(helpbutton, BorderLayout.EAST);
        return panel;
    }

    public JTextComponent getInputTextArea() {
        return this.input;
    }

    /**
     * If something is in the input field, this clears it; if the input field
     * is empty, the history list and the active graph are cleared instead.
     */
    public void clear() {
        spinner.clear();
        // Only an exactly empty string counts as empty, so text holding only spaces is cleared
        // rather than the history.
        if (this.input.getText().equals("")) {
            ModelFactory.getHistoryList().clear();
            ModelFactory.getGraphControl().deregisterGraph();
        }else {
            this.iomodel.clear();
            // The model is cleared first, then updateDocument(input) brings the text area in line
            // with it.
            this.iomodel.updateDocument(input);
        }
        // Leaves the bottom pane exactly the input's preferred height. For example, a split 320
        // high, an input preferred height of 16 and a divider size of 5 give 320 - 16 - 5 = 299.
        int location = split.getHeight() - (int)input.getPreferredSize().getHeight() - split.getDividerSize();
        split.setDividerLocation(location);
    }

    public void resetLayout() {
        // The same divider place as after any edit.
        resizeSplitPane();
        ComponentFactory.getHistoryPanel().showLastElement();
    }

    public void clearSpinner() {
        spinner.clear();
    }

    protected void resizeSplitPane() {
        split.getDividerLocation();

        Dimension uiPrefSize = this.input.getUI().getPreferredSize(this.input);
        Dimension prefSize = this.input.getPreferredSize();

        // Takes the larger of the UI's and the component's preferred heights, never below 32. A
        // one-line input of height 20 becomes 32, and 48 after the fudge.
        int height = Math.max(Math.max(uiPrefSize.height, prefSize.height), MINIMUM_HISTORY_LIST_HEIGHT);
        height += 16; // Add a small fudge factor to account for component borders, etc.

        // With height 48 and a divider size of 5, the location is 320 - 5 - 48 = 267. A tall input
        // with height 316 would give -1, which is raised to 32 so the history keeps at least 32
        // pixels.
        int newLocation = PANEL_HEIGHT - split.getDividerSize() - height;
        if (newLocation < MINIMUM_HISTORY_LIST_HEIGHT) {
            split.setDividerLocation(MINIMUM_HISTORY_LIST_HEIGHT);
        } else {
            split.setDividerLocation(newLocation);
        }
    }

    private class MatrixButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            
            MatrixPanel mp = ComponentFactory.getMatrixPanel();
            // The matrix panel is cleared each time before MainPanel shows it by its name.
            mp.clear();
            MainPanel.showPanel(mp.getName());

        }
    }

    /**
     * Inserts, removals and attribute changes all trigger the same resize.
     */
    private class InputDocumentListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            resizer.invokeLater();
        }

        public void removeUpdate(DocumentEvent e) {
            resizer.invokeLater();
        }

        public void changedUpdate(DocumentEvent e) {
            resizer.invokeLater();
        }
    }

    private class SplitPaneResizer implements Runnable {
        private boolean inQueue = false;

        /**
         * Many edits made before the event thread runs the resizer collapse into a single queued
         * run.
         */
        public void invokeLater() {
            if (!inQueue) {
                inQueue = true;
                SwingUtilities.invokeLater(this);
            }
        }

        public void run() {
            resizeSplitPane();
            // Clearing the flag after the resize lets the next change queue a fresh run.
            inQueue = false;
        }
    }
}
