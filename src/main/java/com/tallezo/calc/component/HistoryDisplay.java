package com.tallezo.calc.component;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.model.ModelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HistoryDisplay extends JPanel {

    private JList list = null;

    // the first index of the items visible at a given point in time
    private int curfirst = 0;

    // the last index of the items visible at a given point in time
    private int curlast = 0;

    public HistoryDisplay() {
        super();
        
        this.setLayout(new BorderLayout());
        
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setMaximumSize(new Dimension(400, 320));
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // The list displays the shared history model directly, so items added to that model appear
        // without further calls here.
        this.list = new JList(ModelFactory.getHistoryList());
        this.list.setCellRenderer(new HistoryListCellRenderer());
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        GraphMouseListener plotListener = new GraphMouseListener();
        this.list.addMouseListener(plotListener);
        this.list.addMouseMotionListener(plotListener);
        this.list.addMouseListener(new HistoryListSelectionListener());

        this.list.addListSelectionListener(new HistoryListSelectionListener());

        scrollPane.setViewportView(this.list);
        scrollPane.getViewport().addChangeListener(new ListChangeListener());

        this.add(scrollPane, BorderLayout.CENTER);
    }

    public void showLastElement() {
        // On an empty model this passes -1, which ensureIndexIsVisible ignores because no cell
        // bounds exist for it.
        this.showElement(this.list.getModel().getSize() - 1);
    }

    public void showElement(int index) {
        // Deferred until the list has been laid out with the items just added or changed.
        SwingUtilities.invokeLater(() -> this.list.ensureIndexIsVisible(index));
    }

    /**
     * ListChangeListener listen when the history panel component is moved or
     * resized due to the scrolling of elements, and calls the [hide()] method
     * of the elements that went out of sight.
     */
    public class ListChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            int first, last;
            if (HistoryDisplay.this.list != null) {
                first = HistoryDisplay.this.list.getFirstVisibleIndex();
                last = HistoryDisplay.this.list.getLastVisibleIndex();

                // if some previously visible items are no longer in the
                // visible range, hide every item of the previous range that
                // lies outside the new one
                if (HistoryDisplay.this.curfirst < first
                        || HistoryDisplay.this.curlast > last) {
                    // Old items are hidden only when the visible range has lost items on either
                    // side; pure growth hides nothing. For example, going from 3..8 to 5..10 calls
                    // hide() on items 3 and 4.
                    for (int i = HistoryDisplay.this.curfirst; i <= HistoryDisplay.this.curlast; i++) {
                        // The model can shrink between viewport events, so indices from the
                        // previous range may no longer exist.
                        try {
                            // hide elements that are outside of the visible
                            // range of the history list
                            if ((i < first || i > last)
                                    && HistoryDisplay.this.list.getModel().getElementAt(i) instanceof DisplayItem) {
                                ((DisplayItem) HistoryDisplay.this.list.getModel().getElementAt(i)).hide();
                            }
                        } catch (IndexOutOfBoundsException ex) {
                            // the i-th element may no longer exist
                            continue;
                        }
                    }
                }

                // The new range is recorded even when nothing was hidden, so the next comparison
                // starts from what is on screen now.
                HistoryDisplay.this.curfirst = first;
                HistoryDisplay.this.curlast = last;
            }

        }
    }
}
