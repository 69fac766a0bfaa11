package com.tallezo.calc.component;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A component for displaying help pages on the screen
 */
public class HelpPanel extends JPanel {
    
    /**
     * Key for resource string containing resource key for the page shown when
     * the help panel is initially opened 
     */
    private static final String OPENING_PAGE_KEY = "opening.page.key";

    /**
     * Key for resource string containing about box text
     */
    private static final String ABOUT_BOX_TEXT_KEY = "about.text";

    /**
     * Key for resource string containing about box dialog title
     */
    private static final String ABOUT_BOX_DIALOG_TITLE_KEY = "about.dialog.title.text";

    /** 
     * Key for resource string containing text for the back button 
     */
    private static final String BACK_BUTTON_KEY = "back.button.text";
    
    /** 
     * Key for resource string containing text for the forward button 
     */
    private static final String FORWARD_BUTTON_KEY = "forward.button.text";
    
    /** 
     * Key for resource string containing text for the home button 
     */
    private static final String HOME_BUTTON_KEY = "home.button.text";

    /** 
     * Key for resource string containing text for the about this product button 
     */
    private static final String ABOUT_BUTTON_KEY = "about.button.text";

    /**
     * A special URL protocol (used in the HTML) that identifies a help page
     * link, rather than a "standard" hyperlink
     */
    private static final String MCALC_HELP_PROTOCOL = "mcalchelp://";

    /**
     * Replacement page when a help page cannot be found
     */
    private static final String NOT_FOUND_HTML = "<html>" +
            "<h1>NOT FOUND</h1>" +
            "<p>Help page for &quot;%1&quot; not found.</p>" +
            "</html>";

    /**
     * Resource containing the HTML help pages and information about the 
     * MapleCalc product, which are displayed in the help panel
     */
    private static final String RESOURCE = "com/tallezo/calc/resources/help";

    /**
     * A limited-access, cached resource bundle that stores the help pages
     * and labels
     */ 
    private static final ResourceBundle bundle;
    
    /**
     * Text shown in the about box
     */
    private static String ABOUT_BOX_TEXT;

    /**
     * Text shown in the title bar of the about box dialog
     */
    private static final String ABOUT_BOX_DIALOG_TITLE;
    
    /**
     * Size required to show all of the about box text
     */
    private static final Dimension ABOUT_BOX_LABEL_SIZE;
    
    /**
     * The maximum number of items that can be stored in the help page 
     * back/forward history. Limiting the number of items in the history
     * helps to keep the memory usage of the help panel from growing 
     * uncontrollable.
     */
    private static final int MAX_HISTORY_ITEMS = 20;

    
    private JEditorPane textPane;
    
    private JButton backButton;
    private JButton forwardButton;
    private JButton homeButton;
    private JButton aboutButton;
    
    private HelpHistoryList historyList;
    private int historyIndex;
    
    private JDialog aboutBox;
    
    static {
        // Loaded once when the class loads. A missing bundle or a missing dialog title key makes
        // class initialization fail, and HelpPanel cannot be used at all.
        bundle = ResourceBundle.getBundle(RESOURCE);
        ABOUT_BOX_DIALOG_TITLE = bundle.getString(ABOUT_BOX_DIALOG_TITLE_KEY);      
        ABOUT_BOX_LABEL_SIZE = new Dimension(200, 200);
        
        // The about text is assigned inside this helper rather than in a field initializer, which
        // is why ABOUT_BOX_TEXT is not final.
        buildAboutBoxText();
    }
    
    /**
     * Constructs the about box text by compositing it from strings stored in
     * the text resource 
     */
    private static void buildAboutBoxText() {
        ABOUT_BOX_TEXT = bundle.getString(ABOUT_BOX_TEXT_KEY);
        // The resource text is expected to contain %1 and %2 placeholders. Every occurrence is
        // replaced, and text without them passes through unchanged.
        ABOUT_BOX_TEXT = ABOUT_BOX_TEXT.replaceAll("%1", Integer.toString(277223));
        ABOUT_BOX_TEXT = ABOUT_BOX_TEXT.replaceAll("%2", "February 17 2007");
    }

    /**
     * Creates a new HelpPanel 
     */
    public HelpPanel() {
        super();
        
        setLayout(new BorderLayout());
        
        // Unlike the opening page, these labels are required: a missing key throws
        // MissingResourceException out of the constructor.
        String backText = bundle.getString(BACK_BUTTON_KEY);
        String forwardText = bundle.getString(FORWARD_BUTTON_KEY);
        String homeText = bundle.getString(HOME_BUTTON_KEY);
        String aboutText = bundle.getString(ABOUT_BUTTON_KEY);

        // configure the help pane's buttons 
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
        
        // set up the help page navigation history
        historyList = new HelpHistoryList();
        // -1 means no page has been shown yet. showHelpPage and updateHistory both test for it, so
        // it must be set before showOpeningPage runs below.
        historyIndex = -1;
        
        // initialize buttons
        backButton = new CalcButton(backText);
        forwardButton = new CalcButton(forwardText);
        homeButton = new CalcButton(homeText);
        aboutButton = new CalcButton(aboutText);
        
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                back();
            }
        });
        forwardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                forward();
            }
        });
        homeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showOpeningPage();
            }
        });
        aboutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setAboutBoxVisible(true);
            }
        });
        
        // add the buttons
        buttonPanel.add(backButton);
        buttonPanel.add(forwardButton);
        buttonPanel.add(homeButton);
        buttonPanel.add(aboutButton);
        add(buttonPanel, BorderLayout.NORTH);
        
        // configure the text pane
        textPane = new JEditorPane();
        textPane.setEditable(false);
        textPane.setContentType("text/html");
        textPane.addHyperlinkListener(new HelpPanelHyperlinkListener());
        
        // set up the text viewport
        JScrollPane scrollPane = new JScrollPane(textPane, 
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(scrollPane, BorderLayout.CENTER);
        
        // This comes last because showing a page writes to textPane and updates the navigation
        // buttons, so both must already exist.
        showOpeningPage();
    }
    
    /**
     * Conditionally shows the opening page
     */
    public void showOpeningPage() {
        try {
            // The opening page goes through the history like any other link, so pressing Home adds
            // a new entry unless the opening page is already current.
            showHelpPage(bundle.getString(OPENING_PAGE_KEY), true);
        } catch (MissingResourceException mre) {
            // allow a graceful fall through, in case the opening page key does
            // not exist in the resource
        }
    }
    
    /**
     * Shows the given HTML formatted help page and updates the page
     * history
     * 
     * @param key The resource key of the help page to show
     */
    public void showHelpPage(String key) {
        showHelpPage(key, true);
    }
    
    /**
     * Changes the display to the previous help page in the history or does
     * nothing if there is no previous page in the history to display
     */
    public void back() {
        // Index 0 is the oldest entry, so there is nothing before it.
        if (historyIndex > 0) {
            // there is a back history item available
            //
            showHelpPage((String) historyList.get(historyIndex - 1), false);
            // The index moves only after the page is shown, because showHelpPage compares the key
            // against the entry at the current index to skip reloading the same page. Passing
            // false keeps back and forward from rewriting the history.
            historyIndex--;
            updateNavigationButtons();
        }
    }
    
    /**
     * Changes the display to the next help page in the history or does
     * nothing if there is no next page in the history to display
     */
    public void forward() {
        // For example, with 4 entries and index 3 the newest page is already shown.
        if (historyIndex < historyList.size() - 1) {
            // there is a forward history item available
            //
            showHelpPage((String) historyList.get(historyIndex + 1), false);
            historyIndex++;
            updateNavigationButtons();
        }
    }
    
    /**
     * Shows the "about this product" dialog (which is created the first time
     * this dialog is shown) if the given visibility state is <code>true</code>,
     * or hides the dialog if <code>false</code>
     * 
     * @param visible whether of not to show the about box
     */
    public void setAboutBoxVisible(boolean visible) {
        // The dialog is built lazily on the first show. Hiding a dialog that was never built does
        // nothing.
        if (visible && aboutBox == null) {
            // ensure the about box dialog exists
            //
            aboutBox = createAboutBox(); 
        }

        // show or hide the about box dialog
        //
        if (aboutBox != null && aboutBox.isVisible() != visible) {
            // The dialog is modal, so showing it blocks here until the OK button hides it again.
            aboutBox.setVisible(visible);
        }
    }
    
    /**
     * Shows the given HTML formatted help page
     * 
     * @param key The resource key of the help page to show
     * @param changeHistory If <code>true</code>, update the page history, else
     *                      do not update the help page history
     */
    private void showHelpPage(String key, boolean changeHistory) {
        // check to see if the page we are navigating to is already being 
        // displayed, if so then do nothing
        //
        String helpPage = historyIndex >= 0 
                ? (String) historyList.get(historyIndex) : null;
        // Navigating to the page already shown is ignored entirely: the text is not reloaded, the
        // scroll position is kept and no duplicate history entry is added.
        if (helpPage == null || !helpPage.equals(key)) {
            Object document = null;
           
            try {
                // Pages are stored as HTML strings under their own keys, in the same bundle as the
                // labels.
                document = bundle.getString(key);
            } catch (MissingResourceException mre) {
                // the page cannot be found
                //
                document = NOT_FOUND_HTML.replaceAll("%1", key);
            }
            
            // update the display
            //
            textPane.setText((String) document);
            // Returns the caret to the start so the new page opens at its top.
            textPane.setCaretPosition(0);
            
            // update the navigation history
            //
            if (changeHistory) {
                updateHistory(key);
            }
        }
    }
    
    /**
     * Adds a new page to the help history list, or moves the current index
     * forward in the history list up to the item after the given page in the
     * list
     *  
     * @param helpPageKey The resource key of the page to add to the history
     */
    private void updateHistory(String helpPageKey) {
        // Showing a new page while earlier in the history drops every forward entry. For example,
        // history [a, b, c] at index 0 becomes [a, d] when d is opened.
        if (historyIndex >= 0) {
            // a pre-existing page is being displayed already and the history of
            // items after the current page need to be removed when a new page
            // is shown
            //
            historyList.removeAfterIndex(historyIndex);
        }
        
        historyList.add(helpPageKey);
        
        // When the cap is exceeded, the oldest entry is dropped and the index is left unchanged:
        // removing element 0 shifts everything down by one, so the same index already points at
        // the new last entry. For example, 20 entries at index 19 become 21 after add and 20 after
        // remove(0), and index 19 is the new page.
        if (historyList.size() > MAX_HISTORY_ITEMS) {
            // the maximum history size is exceded, the first (oldest) entry in 
            // the history should be removed
            historyList.remove(0);
        } else {

            historyIndex++;
        }
        updateNavigationButtons();
    }
    
    
    /**
     * Conditionally enables and disables the back and forward navigation
     * buttons
     */
    private void updateNavigationButtons() {
        // Enabling is only a visual cue; back() and forward() check the same bounds themselves.
        backButton.setEnabled(historyIndex > 0);
        forwardButton.setEnabled(historyIndex < historyList.size() - 1);
    }
    
    /**
     * Creates the about box dialog
     * 
     * @return The about box dialog
     */
    private JDialog createAboutBox() {
        // Stays null when no Frame encloses the history panel. setAboutBoxVisible then shows
        // nothing and tries to build the dialog again on its next call.
        JDialog dialog = null;
        HistoryDisplay historyPanel = ComponentFactory.getHistoryPanel();
        Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class,
                historyPanel);
        if (frame != null) {
            // configure the about box
            //
            dialog = new JDialog(frame, ABOUT_BOX_DIALOG_TITLE, true);
            dialog.setResizable(false);
            
            Container contentPane = dialog.getContentPane();
            JRootPane rootPane = dialog.getRootPane();
            
            contentPane.setLayout(new BorderLayout());

            JLabel label = new JLabel(ABOUT_BOX_TEXT);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            // Minimum, maximum and preferred size are all the same 200 x 200, which pins the label
            // so pack() sizes the dialog around it regardless of text length.
            label.setMinimumSize(ABOUT_BOX_LABEL_SIZE);
            label.setMaximumSize(ABOUT_BOX_LABEL_SIZE);
            label.setPreferredSize(ABOUT_BOX_LABEL_SIZE);
            
            JButton button = new JButton("OK");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // hide the about box when the button is pushed
                    //
                    setAboutBoxVisible(false);
                }
            });
            
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
            buttonPanel.add(button);

            contentPane.add(label, BorderLayout.CENTER);
            contentPane.add(buttonPanel, BorderLayout.SOUTH);
            
            // Enter activates OK, and the empty root border adds no inset around the content.
            rootPane.setDefaultButton(button);
            rootPane.setBorder(BorderFactory.createEmptyBorder());
            
            dialog.pack();
        }
        return dialog;
    }
    
    /**
     * The HelpHistoryList class stores the HTML document keys that are 
     * displayed in the help panel
     */
    private class HelpHistoryList extends Vector {

        /**
         * Removes all of the helpHistoryItems starting at index + 1 and up to 
         * (but not including) size()
         * 
         * @param index a 0-based index in the collection
         */
        public void removeAfterIndex(int index) {
            
            // removeRange is protected in Vector, which is why this subclass exists. For example,
            // removeAfterIndex(1) on five entries removes indices 2 to 4, while an index at or
            // past the last entry removes nothing.
            index++;
            if (index < size()) {
                super.removeRange(index, size());
            }
        }

    }

    /**
     * The HyperlinkListener responsible for loading new help pages when a
     * special "mcalchelp://" hyperlink is clicked
     */
    private class HelpPanelHyperlinkListener implements HyperlinkListener {
        
        /**
         * Conditionally loads a new help page when a "mcalchelp://" hyperlink 
         * is activated. Does nothing when the event does not represent a 
         * hyperlink activation event.  
         * 
         * @param e The hyperlink event to react to
         */
        public void hyperlinkUpdate(HyperlinkEvent e) {

            // Only activation loads a page; hover enter and exit events are ignored.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                // The description is the raw href text, so it still arrives here for
                // custom-protocol links that do not form a valid URL.
                String description = e.getDescription();
                if (description != null 
                        && description.startsWith(MCALC_HELP_PROTOCOL)) {
                    String target = description.substring(MCALC_HELP_PROTOCOL.length());
                    showHelpPage(target, true);
                }
            }
            
        } 
    };
    
}
