/*
 * Sends text commands through the client that ClientFactory hands out and checks the text that
 * comes back. Each command has the form Name([bindings], expression, ...): the bindings list
 * stored names such as _V_A=7, and values for the angle and complex modes come from Settings.
 * Settings are reset after each test because two of the tests change them. A syntax error is
 * thrown as a ClientException, while evaluation errors come back as text starting with "Error".
 */
package com.tallezo.calc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallezo.calc.graph.Range;
import com.tallezo.calc.model.Settings;
import com.tallezo.calc.model.variable.Function;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The commands the statements send, answered by the kernel stand-in through the shared client. */
class KernelClientTest {

    /**
     * Each call gets the client from ClientFactory.getClientInstance().
     */
    private static String run(String command) throws ClientException {
        return ClientFactory.getClientInstance().execute(command);
    }

    @AfterEach
    void resetSettings() {
        Settings.reset();
    }

    @Test
    void evaluatesNumbersStoredNamesAndFunctions() throws ClientException {
        assertEquals("14", run("Evaluate([],2+3*4)"));
        // 1/3 comes back as a decimal with twelve digits.
        assertEquals("0.333333333333", run("Evaluate([],1/3)"));
        assertEquals("14", run("Evaluate([_V_A=7],_V_A*2)"));
        assertEquals("10", run("Evaluate([_V_F=(_V_X->_V_X^2+1)],_V_F(3))"));
        // expr >> F(X): X stays symbolic, stored names are applied
        assertEquals("7*_V_X^2+1", run("Evaluate([_V_A=7],_V_A*_V_X^2+1,{_V_X})"));
    }

    @Test
    void errorsComeBackAsTextAndSyntaxErrorsAsException() throws ClientException {
        assertTrue(run("Evaluate([],1/0)").startsWith("Error"));
        // The text of this error is carried in the exception's message.
        ClientException e = assertThrows(ClientException.class, () -> run("Evaluate([],2+*3)"));
        assertEquals("Syntax error", e.getMessage());
    }

    @Test
    void listsAndMatrices() throws ClientException {
        assertEquals("[[2, 4], [6, 8]]", run("Evaluate([],[[1,2],[3,4]]*2)"));
        assertEquals("3", run("Evaluate([_V_M=[[1,2],[3,4]]],_V_M(2,1))"));
        // The inverse of [[1,2],[3,4]] is 1/(-2) times [[4,-2],[-3,1]], which is
        // [[-2,1],[1.5,-0.5]].
        assertEquals("[[-2, 1], [1.5, -0.5]]", run("Evaluate([_V_M=[[1,2],[3,4]]],_V_M^(-1))"));
    }

    @Test
    void anglesAndComplexFollowTheSettings() throws ClientException {
        // true switches to degrees, and setComplex(1) allows complex answers; the unit prints as
        // *i until setComplexUnitI(false) switches it to *j.
        Settings.setAngle(true);
        assertEquals("0.5", run("Evaluate([],sin(30))"));
        assertTrue(run("Evaluate([],sqrt(-4))").startsWith("Error"));
        Settings.setComplex(1);
        assertEquals("2*i", run("Evaluate([],sqrt(-4))"));
        Settings.setComplexUnitI(false);
        assertEquals("2*j", run("Evaluate([],sqrt(-4))"));
    }

    @Test
    void sequenceDefinitionIsReadBackFromTheEnvironment() throws ClientException {
        // Seq(U(N-1)*2, 1) >> U(N), as StoreStatement.defineSequence sends it
        Function u = new Function("U");
        u.setSequence(true);
        // The definition that DefineSequence returns is stored in the Function, and toMapleString
        // sends it back as a binding.
        u.setMapleValue(run("DefineSequence([],[_V_U(_V_N-1)*2,1],_V_U(_V_N))"));
        assertEquals("32", run("Evaluate([" + u.toMapleString() + "],_V_U(5))"));
    }

    @Test
    void tabulatesFunctionsAndData() throws ClientException {
        // A Range from 0 to 2 with 3 points gives X = 0, 1, 2. Each row pairs X with the value
        // there, and 1/0 gives undefined.
        String range = new Range(0, 2, 3).toString();
        assertEquals("[[0, 0], [1, 1], [2, 4]]", run("Tabulate([],[[_V_X^2]],_V_X=" + range + ",3);"));
        assertEquals("[[0, undefined], [1, 1], [2, 0.5]]", run("Tabulate([],[[1/_V_X]],_V_X=" + range + ",3);"));
        // Data given as a matrix of points is returned as it is.
        assertEquals("[[1, 1], [2, 4]]", run("Tabulate([],[[[[1,1],[2,4]]]],_V_X=" + range + ",3);"));
    }

    @Test
    void solveInequalGivesTheIntervalsAtEachX() throws ClientException {
        String x = "_V_X=" + new Range(-1, 1, 3) + ",";
        // For X = -1, 0, 1 and six Y points from 0 to 5, each row holds X and then the first and
        // last Y where X^2<Y<4. For example, X=0 gives Y=1..3.
        assertEquals("[[-1, 2, 3], [0, 1, 3], [1, 2, 3]]",
                run("Calculator:-SolveInequal([],[_V_X^2<_V_Y,_V_Y<4]," + x + "_V_Y=0.0..5.0,3,6)"));
        // rows with fewer intervals are padded so the answer stays a matrix
        assertEquals("[[-1, -2, 2, undefined, undefined], [0, -2, -1, 1, 2], [1, -2, -2, 2, 2]]",
                run("Calculator:-SolveInequal([],[_V_Y^2>_V_X]," + x + "_V_Y=-2.0..2.0,3,5)"));
    }
}
