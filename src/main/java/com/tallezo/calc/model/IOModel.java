package com.tallezo.calc.model;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.client.ClientStatement;
import com.tallezo.calc.client.EvaluateStatement;
import com.tallezo.calc.client.StoreStatement;
import com.tallezo.calc.client.parser.ClientParser;
import com.tallezo.calc.component.ComponentFactory;
import com.tallezo.calc.component.IODisplayPanel;
import com.tallezo.calc.graph.GraphControl;
import com.tallezo.calc.graph.GraphModel;
import com.tallezo.calc.model.variable.Expression;
import com.tallezo.calc.model.variable.Function;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.model.variable.Variable;

import java_cup.runtime.Symbol;

import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * The model used for storing the actual input string, like "log(10)". This is
 * the actual text in the input workspace. It is not the model of user inputs
 * that go to the history pane.
 */
public class IOModel {
    /*
     * This is the abstract structure of the data in the document.
     */
    private TokenDocument doc = null;

    /*
     * This content state is used to temporarily disable certain document
     * updates.
     */
    private boolean changing = false;

    /**
     * Empty constructor that uses the empty string as the initial string in
     * this model.
     */
    public IOModel() {
        // Namespace.clear() is static, so creating any IOModel wipes the shared variable
        // namespace, not just this model's state.
        doc = new TokenDocument();

        // When we start a new document we should reset the namespace...
        Namespace.clear();
    }

    /**
     * Return true if the document is currently in the process of receiving some
     * sort of update. This can be used to query if it is worth-while to apply
     * some update to this document.
     * 
     * @return true if the document is currently changing
     */
    public boolean changing() {
        // True only while updateDocument or updateDocumentPosition is pushing text or caret into
        // the text component.
        return this.changing;
    }

    public void setInput(String str) {
        // Wrap the string in a single mutable token element.
        MutableTokenElement element = new MutableTokenElement(str);

        // The string becomes a single mutable element, and the current input is cleared first.
        setInput(element);
    }

    /**
     * Replaces the current input with the input token document.
     * 
     * @param newDoc the new document to be input
     */
    public void setInput(TokenDocument newDoc) {
        // The given document is used as is, without copying or clearing, so later edits here also
        // change the caller's document.
        doc = newDoc;
        updateDocument();
    }

    /**
     * Clears the current input and sets it the the data identified by the input
     * TokenElement list. Only the element and the elements that follow (link
     * list) in input token element will be added to the current model.
     * 
     * @param element the new data to be input
     */
    public void setInput(AbstractTokenElement element) {
        // Clearing first means only the given element and its tail make up the new input.
        this.clear();
        doc.append(element);
        updateDocument();
    }

    /**
     * Inserts the given text at the caret position.
     * 
     * @param str the string to be inserted
     */
    public void insertInput(String str) {
        MutableTokenElement element = new MutableTokenElement(str);
        this.insertInput(element);
    }

    /**
     * Inserts the given element at the caret (cursor) position.
     * 
     * @param element the token element to insert
     */
    public void insertInput(AbstractTokenElement element) {
        doc.insert(element);
        updateDocument();
    }

    public void insertInput(TokenDocument newDoc) {
        doc.insert(newDoc);
        updateDocument();
    }

    public void appendInput(String str) {
        MutableTokenElement element = new MutableTokenElement(str);
        this.appendInput(element);
    }

    public void appendInput(AbstractTokenElement element) {
        doc.append(element);
        updateDocument();
    }

    public void clear() {
        // Change the document to use a new empty document.
        this.doc = new TokenDocument();
        this.updateDocument();
    }

    /**
     * Returns whatever the document removed; the text component is refreshed even if nothing was
     * deleted.
     */
    public AbstractTokenElement backspace() {
        AbstractTokenElement deleted = doc.backspace();
        updateDocument();

        return deleted;
    }

    public AbstractTokenElement delete() {
        AbstractTokenElement deleted = doc.delete();
        updateDocument();

        return deleted;
    }

    /**
     * Return the user string associated with this model.
     * 
     * @return the user string associated with this model
     */
    public String userString() {
        return doc.toString();
    }

    /**
     * Returns the parser form of the input, which can differ from userString(); it is null only if
     * no document is set.
     */
    public String dataString() {
        String dataStr = null;
        if (doc != null) {
            dataStr = doc.toParseString();
        }
        return dataStr;
    }

    /**
     * Sets the current position of the cursor. It is important to note that the
     * position of the cursor is inside of the document being modified, not the
     * actual GUI element.
     * 
     * @param position the new cursor position.
     */
    public void setCursor(int position) {
        // Setting the position has no impact on the final string, but the
        // new position has to be pushed into the component so as to keep
        // the document in sync.
        doc.setCaretPosition(position);
        // Only the caret is refreshed; the text is not rewritten because it has not changed.
        updateDocumentPosition();
    }

    public int getCursor() {
        return doc.getCaretPosition();
    }

    public void moveCursor(int stepSize) {
        // The step is pushed into the document model, then the editor is
        // updated so the cursor is taken into account.
        doc.advanceCursor(stepSize);
        // Unlike setCursor, this does a full text refresh.
        updateDocument();
    }

    /**
     * From the information contained in the document model, the text field that
     * represents the text component is updated with this data.
     * 
     * @param textComp the text component that represents the input pane in the
     *            GUI.
     */
    public void updateDocument(JTextComponent textComp) {
        // The flag is raised around setText so that code checking changing() can ignore the
        // document events caused by this refresh.
        changing = true;
        textComp.setText(doc.toString());
        changing = false;

        // Update the cursor position
        // (after setText, because setText moves the caret)
        updateDocumentPosition(textComp);

        // Ensure the text-component retains focus.
        textComp.requestFocusInWindow();

        // Repaint the whole text range and then its parent (or the component
        // itself if it has no parent).
        textComp.getUI().damageRange(textComp, 0, textComp.getDocument().getLength());
        // The parent is repainted when there is one, so the area around the input field is redrawn
        // as well.
        if (textComp.getParent() != null) {
            textComp.getParent().repaint();
        } else {
            textComp.repaint();
        }
    }

    /**
     * Based on the document structure, this method will set the text
     * components's text position.
     * 
     * @param textComp the text component in which the cursor is set
     */
    public void updateDocumentPosition(JTextComponent textComp) {
        // The caret change is also wrapped in the changing flag, like the text refresh.
        changing = true;
        int pos = 0;
        // JTextComponent.setCaretPosition throws IllegalArgumentException when the position is
        // outside the text. In that case the component keeps its old caret.
        try {
            pos = doc.getCaretPosition();
            textComp.setCaretPosition(pos);
        } catch (IllegalArgumentException arg) {
            // An out-of-range caret position is ignored.
        }
        changing = false;
    }

    public void updateDocumentPosition() {
        updateDocumentPosition(ComponentFactory.getIODisplay().getInputTextArea());
    }

    public void updateDocument() {
        updateDocument(ComponentFactory.getIODisplay().getInputTextArea());
    }

    public TokenDocument getDocument() {
        TokenDocument returnDoc = null;
        if (doc != null) {
            // Callers get a copy, so changes they make never reach the live input.
            returnDoc = doc.copy();
        }

        return returnDoc;
    }

    /**
     * Handles the entered input. Non-empty input is added to the history
     * window and executed; empty input re-executes the last input from the
     * history. Afterwards the input area is reset.
     */
    public void handleInput() {
        String inputData = dataString();

        HistoryListModel historyModel = ModelFactory.getHistoryList();
        IODisplayPanel ioDisplay = ComponentFactory.getIODisplay();
        // The spinner is cleared before the command runs, whether the input is empty or not.
        ioDisplay.clearSpinner();

        // An empty input re-runs the last history entry. If the history is empty, nothing is
        // executed, but the input is still reset.
        if (inputData == null || inputData.length() == 0) {
            // No data has been entered, so the last input is executed again.
            TokenDocument lastInput = historyModel.getLastInput();
            if (lastInput != null) {
                execute(lastInput);
            }
        } else {
            // The input is added to history before it runs, so its output item comes after it.
            historyModel.addElement(DisplayItem.createInputDisplayItem(doc));
            execute(doc);
        }

        // A new document is assigned rather than clearing the current one in place, because the
        // current one was just handed to the history item.
        doc = new TokenDocument();
        this.updateDocument();
        ioDisplay.resetLayout();
    }

    /**
     * Builds a graph model from the arguments of a graph or data function and
     * either shows the graph in the history or only updates the data model.
     * 
     * @param fx the parsed graph or data function
     * @param addToHistory true to add the graph to the history, false to
     *            only update the data model
     */
    protected void handleGraphData(Function fx, boolean addToHistory) {
        Expression args = fx.getExpression();
        List list;

        // Create a graph model from this specification.
        GraphModel model = null;
        // A single non-list argument is wrapped in a one-element list, so GraphModel always
        // receives a List.
        if (args instanceof List) {
            list = (List) args;
        } else {
            list = new List();
            list.append(args);
        }

        // Create the graph model and extract data
        // about the success for how to display.
        try {
            model = new GraphModel(list);
            if (model.isValid()) {
                // Display the graph by placing this object in the window.
                GraphControl control = ModelFactory.getGraphControl();
                // True for graph commands: the graph is added to history and registered. False for
                // data commands: the current graph is deregistered and only the table data is
                // replaced.
                if (addToHistory) {
                    DisplayItem item = DisplayItem.createGraphDisplayItem(model);
                    ModelFactory.getHistoryList().addElement(item);
                    control.registerGraph(model);
                    ComponentFactory.getHistoryPanel().repaint();
                } else {
                    // Distinct implementation where only the underlying data
                    // model is changed.
                    TableModel dataModel = model.getModel();
                    // A data command whose model has no table changes nothing and adds no history
                    // entry.
                    if (dataModel != null) {
                        control.deregisterGraph();
                        control.updateDataModel(dataModel);
                    }
                }
            } else {
                DisplayItem item = model.getErrorDisplay();
                if (item != null) {
                    ModelFactory.getHistoryList().addElement(item);
                    ComponentFactory.getHistoryPanel().repaint();
                }
            }
        } catch (Exception ex) {
            // If the GraphModel constructor threw, model is still null and the generic "Syntax
            // error" is shown.
            DisplayItem item = model != null ? model.getErrorDisplay() : null;
            if (item == null) {
                item = DisplayItem.createErrorDisplayItem("Syntax error");
            }

            ModelFactory.getHistoryList().addElement(item);
            ComponentFactory.getHistoryPanel().repaint();
        }
    }

    /**
     * Expects a list of exactly three elements: a constraint list, then two variables. Any element
     * of the wrong type is passed to GraphModel as null.
     */
    protected void handleInequality(Function fx) {
        Expression args = fx.getExpression();
        DisplayItem item;

        GraphControl control = ModelFactory.getGraphControl();

        // Create a graph model from this specification.
        GraphModel model = null;

        List constraints = null;
        Variable var1 = null;
        Variable var2 = null;
        Object arg;
        if (args instanceof List) {
            List list = (List) args;
            if (list.getSize() == 3) {
                arg = list.getElementAt(0);
                if (arg instanceof List) {
                    constraints = (List) arg;
                }

                arg = list.getElementAt(1);
                if (arg instanceof Variable) {
                    var1 = (Variable) arg;
                }

                arg = list.getElementAt(2);
                if (arg instanceof Variable) {
                    var2 = (Variable) arg;
                }

                model = new GraphModel(constraints, var1, var2);
                if (model.isValid()) {
                    item = DisplayItem.createGraphDisplayItem(model);

                    // Display the graph by placing this object in the window.
                    control.registerGraph(model);
                } else {
                    item = model.getErrorDisplay();
                    if (item == null) {
                        item = DisplayItem.createErrorDisplayItem("Syntax error");
                    }
                }
            } else {
                item = DisplayItem.createErrorDisplayItem("Syntax error");
            }
        } else {
            item = DisplayItem.createErrorDisplayItem("Syntax error");
        }

        // Every path reaches this line, so each inequality command adds exactly one history item,
        // a graph or an error.
        ModelFactory.getHistoryList().addElement(item);
        ComponentFactory.getHistoryPanel().repaint();
    }

    /**
     * Parses and runs the given document. Inequality, graph and data commands
     * are handled here; other input not starting with "#" is executed as a
     * statement and its output added to the history.
     * 
     * @param doc the data to convert into an object
     */
    protected void execute(TokenDocument doc) {
        HistoryListModel historyModel = ModelFactory.getHistoryList();

        if (doc != null) {

            // Determine the kind of command from its prefix.
            String data = doc.toParseString();
            Symbol symbol = null;
            ClientStatement statement = null;

            // Commands are routed by the prefix of the parser string. The inequality, graph and
            // data forms only evaluate; everything else goes through ClientParser.execute.
            if (data.startsWith("_P_SolveInequal")) {
                try {
                    symbol = ClientParser.evaluate(data);
                    // A parse result that is not a Function is dropped without any history entry.
                    if (symbol != null && symbol.value instanceof Function) {
                        handleInequality((Function) symbol.value);
                    }
                } catch (Exception ex) {
                    historyModel.addElement(DisplayItem.createErrorDisplayItem("Syntax error"));
                }
            } else if (data.startsWith("_P_graph") || data.startsWith("_P_data")) {
                try {
                    symbol = ClientParser.evaluate(data);
                    if (symbol != null && symbol.value instanceof Function) {
                        // The same prefix check picks the mode: "_P_graph" adds a graph to
                        // history, "_P_data" only updates data.
                        handleGraphData((Function) symbol.value, data.startsWith("_P_graph"));
                    }
                } catch (Exception ex) {
                    System.err.println("exception caught");
                    ex.printStackTrace();
                    historyModel.addElement(DisplayItem.createErrorDisplayItem("Syntax error"));
                }
            } else if (!data.startsWith("#")) {
                try {
                    symbol = ClientParser.execute(data);
                } catch (Exception ex) {
                    // Use the default parse error
                    historyModel.addElement(DisplayItem.createErrorDisplayItem("Syntax error"));
                    return;
                }

                // The output item is created before the statement starts, so the statement can
                // fill it in.
                DisplayItem item = DisplayItem.createOutputDisplayItem(symbol);
                if (symbol != null && symbol.value != null) {
                    // A store statement gets the item attached. Any other value is re-run from its
                    // string form as an EvaluateStatement.
                    if (symbol.value instanceof StoreStatement) {
                        statement = (StoreStatement) symbol.value;
                        ((StoreStatement) statement).setDisplay(item);
                    } else {
                        statement = new EvaluateStatement(symbol.value.toString(), item);
                    }
                    statement.start();
                    // The output item goes into history after start() returns, right after the
                    // input item.
                    historyModel.addElement(item);

                } else if (data != null) {
                    if (!data.trim().startsWith("#")) {
                        // A null result is shown with the user form of the input, not the parser
                        // form.
                        historyModel.addElement(DisplayItem.createErrorDisplayItem("Error: " + doc.toString()));
                    }
                }
            }
        }
    }
}
