/*
 * Unit checks of CalculatorHelper's three static functions. checkString decides what one key press
 * does to the typed expression, and calculate evaluates an expression written with 'x' and '÷'.
 * procesMemoryE rewrites an E-notation result so it can begin the next sum.
 */
package com.zallalin.aplication.template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zallalin.aplication.template.helpers.CalculatorHelper.calculate;
import static com.zallalin.aplication.template.helpers.CalculatorHelper.checkString;
import static com.zallalin.aplication.template.helpers.CalculatorHelper.procesMemoryE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalculatorHelperTest {

    @Test
    public void inputRules() {
        // A digit after a closing bracket gets an implied 'x', and a lone 0 after an operator is
        // replaced instead of extended.
        assertEquals("(2)x3", checkString("(2)", '3'));
        assertEquals("5+3", checkString("5+0", '3'));
        // '+' cannot follow '(' but '-' can, starting a negative number; an operator replaces the
        // last one, except that '-' may follow 'x' as a sign.
        assertEquals("(", checkString("(", '+'));
        assertEquals("(-", checkString("(", '-'));
        assertEquals("5x", checkString("5+", 'x'));
        assertEquals("5x-", checkString("5x", '-'));
        // A second '.' in the same number is dropped, and a '.' with no digit before it gets a
        // leading 0.
        assertEquals("1.5", checkString("1.5", '.'));
        assertEquals("5+0.", checkString("5+", '.'));
        assertEquals("0.", checkString("", '.'));
        assertEquals("5+", checkString("5+", '%'));
        // ')' with no open bracket wraps the whole expression; with an operator last, it replaces
        // that operator, so "(2+" becomes "(2)".
        assertEquals("(5+3)", checkString("5+3", ')'));
        assertEquals("(2)", checkString("(2+", ')'));
        assertEquals("", checkString("-", ')'));
        assertEquals("5x(", checkString("5", '('));
        // 'p' toggles the sign of the last number, so a second press removes the '-' the first one
        // added.
        assertEquals("5+-3", checkString("5+3", 'p'));
        assertEquals("5+3", checkString("5+-3", 'p'));
        assertEquals("-", checkString("", 'p'));
    }

    @Test
    public void percentIsRewrittenIntoArithmetic() {
        // After + or -, x% is a share of the number before it, e.g. 200+10% is 200+20; after x it
        // is a plain hundredth, so 50x10% is 50x0.1.
        assertEquals(220, calculate("200+10%"), 1e-9);
        assertEquals(180, calculate("200-10%"), 1e-9);
        assertEquals(5, calculate("50x10%"), 1e-9);
        assertEquals(0.1, calculate("10%"), 1e-9);
        assertEquals(80, calculate("(100-20%)"), 1e-9);
    }

    @Test
    public void precedenceAndBrackets() {
        assertEquals(14, calculate("2+3x4"), 1e-9);
        assertEquals(2.5, calculate("10÷4"), 1e-9);
        assertEquals(20, calculate("(2+3)x4"), 1e-9);
        // An unclosed bracket and a trailing operator are tolerated, while a malformed number
        // yields NaN instead of an exception.
        assertEquals(5, calculate("(2+3"), 1e-9);
        assertEquals(12, calculate("12+"), 1e-9);
        assertEquals(-6, calculate("-2x3"), 1e-9);
        assertTrue(Double.isNaN(calculate("1.2.3")));
    }

    @Test
    public void eNotationResultsFeedTheNextSum() {
        // The mantissa and the power of ten become a bracketed product, or a quotient for a
        // negative exponent, e.g. 2E-3 gives (2÷1000).
        assertEquals("(1.5x1000)", procesMemoryE("1.5E3"));
        assertEquals("(2÷1000)", procesMemoryE("2E-3"));
        // String.valueOf(1.0E12) is "1.0E12"; once rewritten, it adds to 1 without losing the last
        // digit.
        assertEquals(1.0E12 + 1, calculate(procesMemoryE(String.valueOf(1.0E12)) + "+1"), 1e-3);
    }
}
