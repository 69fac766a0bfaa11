/*
 * Checks both directions of ClientParser. execute parses input-line text into Expression objects
 * whose toString is the kernel form and whose toDisplayString drops the _V_ marks. evaluate turns
 * kernel answers into Matrix, List, Table, Complex, StringVariable, Numeric or error DisplayItem
 * values. The namespace is cleared before each test because how a run of names is split depends on
 * which names are stored.
 */
package com.tallezo.calc.client.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallezo.calc.DisplayItem;
import com.tallezo.calc.model.variable.Complex;
import com.tallezo.calc.model.variable.Expression;
import com.tallezo.calc.model.variable.List;
import com.tallezo.calc.model.variable.Matrix;
import com.tallezo.calc.model.variable.Namespace;
import com.tallezo.calc.model.variable.Numeric;
import com.tallezo.calc.model.variable.Operation;
import com.tallezo.calc.model.variable.StringVariable;
import com.tallezo.calc.model.variable.Table;
import com.tallezo.calc.model.variable.Variable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ClientParserTest {

    @BeforeEach
    void clear() {
        Namespace.clear();
    }

    /**
     * Both helpers return the value field of the parse result.
     */
    private static Object input(String text) throws Exception {
        return ClientParser.execute(text).value;
    }

    private static Object answer(String text) throws Exception {
        return ClientParser.evaluate(text).value;
    }

    @Test
    void inputLineTextGivesKernelForm() throws Exception {
        assertInstanceOf(Operation.class, input("2+3*4"));
        assertEquals("2+3*4", input("2+3*4").toString());
        // An implicit product gets an explicit *, and the display form shows X without its mark.
        Expression product = (Expression) input("2_V_X");
        assertInstanceOf(Operation.class, product);
        assertEquals("2*_V_X", product.toString());
        assertEquals("2*X", product.toDisplayString());
        // an unstored name before parentheses is a product
        assertEquals("_V_X*(2)", input("_V_X(2)").toString());
        assertEquals("sin(0)", input("_P_sin(0)").toString());
        assertEquals("factorial(5)", input("5!").toString());
        assertEquals("_Last+1", input("_Last+1").toString());
        // Each bare i becomes the factor 1*i.
        assertEquals("(1+2*i)*(3-1*i)", input("(1+2i)*(3-i)").toString());
        // A parenthesised negative base keeps its parentheses; without them the minus stays in
        // front of 2^2.
        assertEquals("(-2)^2", input("(-2)^2").toString());
        assertEquals("-2^2", input("-2^2").toString());
        assertEquals("1.5E-7", input("1.5E-7").toString());
        assertEquals("_V_Y>=4", input("_V_Y>=4").toString());
        // the unit typed after a name is a factor, not part of the name
        assertEquals("_V_X*i", input("_V_Xi").toString());
    }

    @Test
    void runsOfNamesAreSplitByTheStoredNames() throws Exception {
        // With nothing stored, A and B are two names multiplied together. Once AB is stored, the
        // same run reads as AB. In the longer run, AB is taken first, then A, and the 2 becomes a
        // factor.
        assertEquals("_V_A*_V_B", input("_V_A_V_B").toString());
        Namespace.assign(new Variable("AB"), new Numeric("3"));
        assertEquals("_V_AB", input("_V_A_V_B").toString());
        assertEquals("_V_AB*_V_A*2", input("_V_A_V_B_V_A2").toString());
    }

    @Test
    void kernelAnswersBecomeValues() throws Exception {
        Matrix matrix = assertInstanceOf(Matrix.class, answer("[[1, 2], [3, 4]]"));
        assertEquals(2, matrix.getColumnCount());
        assertEquals(2, assertInstanceOf(List.class, answer("[1, 2]")).getSize());
        // The first row of strings gives the column names, and the rest are the data rows.
        assertEquals("x", assertInstanceOf(Table.class, answer("[[\"x\", \"y\"], [[1, 1], [2, 4]]]")).getColumnName(0));
        Complex complex = assertInstanceOf(Complex.class, answer("3-4*i"));
        assertEquals(-4, complex.complexPart().doubleValue());
        assertEquals("3-4*i", complex.toString());
        assertEquals("abc", assertInstanceOf(StringVariable.class, answer("\"abc\"")).getText());
        // undefined becomes a Numeric whose double value is NaN.
        assertTrue(Double.isNaN(assertInstanceOf(Numeric.class, answer("undefined")).doubleValue()));
        assertEquals("-infinity", answer("-infinity").toString());
        // An error answer becomes an ERROR DisplayItem whose contents hold the full message.
        DisplayItem error = assertInstanceOf(DisplayItem.class, answer("Error, (in Evaluate) division by zero"));
        assertEquals(DisplayItem.ERROR, error.getType());
        assertEquals("Error, (in Evaluate) division by zero", error.getContents());
    }
}
