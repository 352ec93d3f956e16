/*
 * Evaluates calculator display strings and edits them one key press at a time. The display uses
 * 'x' and '÷' for multiply and divide and '%' for percent, and checkString takes 'p' as the
 * sign-toggle key. calculate rewrites every percent into plain arithmetic, trims dangling
 * operators, then runs a recursive-descent parser that returns NaN on malformed input. checkString
 * applies the input rules for one key and returns the new display. procesMemoryE turns scientific
 * notation such as "1.5E3" into an expression the parser accepts.
 */
package com.zallalin.aplication.template.helpers;

import android.util.Log;

public class CalculatorHelper {

    /**
     * Makes the expression end in an operand: a lone "-" or "(" becomes "0", then trailing + - x ÷
     * ( are stripped repeatedly, so "12+(" gives "12".
     */
    public static String prepareString(String str) {
        if (str != null && str.length() > 0) {
            if (str.equalsIgnoreCase("-") || str.equalsIgnoreCase("(")) {
                str = "0";
            }

            while (str.length() > 0) {
                char ch = str.charAt(str.length() - 1);
                if (ch == '+' || ch == '-' || ch == 'x' || ch == '÷' || ch == '(') {
                    str = str.substring(0, str.length() - 1);
                } else {
                    break;
                }
            }

        }
        // Also covers input emptied by stripping: "+x" strips to "" and returns "0".
        if (str == null || str.length() == 0) {
            str = "0";
        }
        return str;
    }

    /**
     * Rewrites the last '%' on each pass. For "200+10%", the second value is "10", the left
     * operator '+' and the first value "200", giving "((200)+((200)x(10)÷100))", which evaluates
     * to 220. With 'x' or '÷' on the left, as in "50x10%", only the percent is replaced:
     * "50x(10÷100)" = 5.
     */
    private static String procesPercentNEW(String expresion) {
        if (expresion != null && expresion.length() > 0) {
            while (expresion.contains("%")) {
                StringBuilder mStringBuilder = new StringBuilder();
                String startExpr, procExpr, endExpr;
                startExpr = "";
                procExpr = "";
                endExpr = "";
                int firstValuePosition, secondValuePosition, rightOperationPosition, leftOperationPosition, percentPosition;
                char rightOperation, leftOperation;
                firstValuePosition = secondValuePosition = leftOperationPosition = rightOperationPosition = 0;
                rightOperation = leftOperation = '0';


                Log.d("ProcenatLog", "##############################################################################");
                // Working from the last '%' means endExpr never holds another '%'.
                percentPosition = expresion.lastIndexOf("%");

                // An operator right after '%' is recorded because 'x' or '÷' there changes how the
                // first value is chosen.
                if (percentPosition + 1 < expresion.length()) {
                    char ch = expresion.charAt(percentPosition + 1);
                    if (ch == '+' || ch == '-' || ch == 'x' || ch == '÷') {
                        rightOperation = ch;
                        rightOperationPosition = percentPosition + 1;
                    }
                }
                Log.d("ProcenatLog", "Right operation: " + String.valueOf(rightOperation) + " # Right operation position: " + String.valueOf(rightOperationPosition));

                // Walks left over digits and '.', so the characters are collected in reverse and
                // flipped below.
                int count = 1;
                while (percentPosition - count >= 0) {
                    char ch = expresion.charAt(percentPosition - count);
                    if ((ch >= '0' && ch <= '9') || ch == '.') {
                        mStringBuilder.append(ch);
                        secondValuePosition = percentPosition - count;
                        count++;
                    } else {
                        break;
                    }
                }

                // The characters were gathered right to left, so they are reversed. For "200+10%",
                // this gives "10" starting at index 4.
                String secondValue = mStringBuilder.reverse().toString();

                // the value before the percent may be negative, e.g. -2
                if (secondValuePosition - 1 >= 0) {
                    char ch = expresion.charAt(secondValuePosition - 1);

                    // A '-' preceded by another operator is a sign, not an operator. In "5x-2%"
                    // the second value becomes "-2", and ch is re-read as 'x', which becomes
                    // leftOperation.
                    if (ch == '+' || ch == '-' || ch == 'x' || ch == '÷') {
                        if (ch == '-') {
                            if (secondValuePosition - 2 >= 0) {
                                ch = expresion.charAt(secondValuePosition - 2);

                                if (ch == '+' || ch == '-' || ch == 'x' || ch == '÷') {
                                    //e valuare negativa
                                    secondValue = "-" + secondValue;
                                    secondValuePosition--;
                                } else {
                                    // The '-' is an operator here, so ch is restored to it.
                                    ch = expresion.charAt(secondValuePosition - 1);
                                }

                            }
                        }

                        leftOperation = ch;
                        leftOperationPosition = secondValuePosition - 1;
                    }
                }

                Log.d("ProcenatLog", "Second value: " + secondValue + " # Second value position: " + String.valueOf(secondValuePosition));
                Log.d("ProcenatLog", "Left operation: " + String.valueOf(leftOperation) + " # Left operation position: " + String.valueOf(leftOperationPosition));


                // When no operator precedes the value, leftOperation stays '0' and
                // leftOperationPosition 0. The scan below then starts at -1 and collects nothing,
                // so "10%" alone becomes "(10÷100)".
                mStringBuilder = new StringBuilder();

                //daca avem + sau - pentru procent sau * /, mergem un pas spre iinceput sa luam intregul expresii pana la urmatoarele opera
                if ((rightOperation == 'x' || rightOperation == '÷') && (leftOperation == '+' || leftOperation == '-')) {
                    mStringBuilder.append("");
                } else if (leftOperation == 'x' || leftOperation == '÷') {
                    mStringBuilder.append("");
                } else {
                    // Collects everything left of the operator, operators included, up to the
                    // first unmatched '('. "1+200+10%" yields first value "1+200". "3x(200+10%)"
                    // stops at '(' and yields "200", keeping "3x(" in startExpr.
                    count = 1;
                    int numberOfClosedParant = 0, numberOfOpenParant = 0;
                    while (leftOperationPosition - count >= 0) {
                        char ch = expresion.charAt(leftOperationPosition - count);
                        if (ch == ')') {
                            numberOfClosedParant++;
                            mStringBuilder.append(ch);
                            firstValuePosition = leftOperationPosition - count;
                        } else if (ch == '(') {
                            numberOfOpenParant++;
                            if (numberOfOpenParant <= numberOfClosedParant) {
                                mStringBuilder.append(ch);
                                firstValuePosition = leftOperationPosition - count;
                            } else {
                                break;
                            }
                        } else {
                            mStringBuilder.append(ch);
                            firstValuePosition = leftOperationPosition - count;
                        }
                        count++;
                    }
                }

                // An empty first value means the percent stands alone and only "value÷100" is
                // substituted.
                String firstValue = mStringBuilder.reverse().toString();

                Log.d("ProcenatLog", "First value: " + firstValue + " # First value position: " + String.valueOf(firstValuePosition));

                // The cut point must precede whatever is replaced: the whole first-value group, or
                // just the second value when it is absent.
                if (firstValue.length() > 0) {
                    startExpr = expresion.substring(0, firstValuePosition);
                } else {
                    startExpr = expresion.substring(0, secondValuePosition);
                }
                Log.d("ProcenatLog", "Start expr: " + startExpr);


                // endExpr is everything after the '%', empty when '%' is the last character.
                if (percentPosition + 1 <= expresion.length()) {
                    endExpr = expresion.substring(percentPosition + 1, expresion.length());
                }
                Log.d("ProcenatLog", "End expr: " + endExpr);


                // The first value is repeated inside the percent term, so "a op b%" becomes "(a)
                // op ((a)x(b)÷100)".
                mStringBuilder = new StringBuilder();
                if (firstValue.length() > 0) {
                    mStringBuilder.append("((");
                    mStringBuilder.append(firstValue);
                    mStringBuilder.append(")");
                    mStringBuilder.append(leftOperation);
                    mStringBuilder.append("((");
                    mStringBuilder.append(firstValue);
                    mStringBuilder.append(")x(");
                    mStringBuilder.append(secondValue);
                    mStringBuilder.append(")÷100))");
                } else {
                    mStringBuilder.append("(");
                    mStringBuilder.append(secondValue);
                    mStringBuilder.append("÷100)");
                }
                procExpr = mStringBuilder.toString();
                Log.d("ProcenatLog", "Proc expr: " + procExpr);


                expresion = startExpr + procExpr + endExpr;
                Log.d("ProcenatLog", "REZULTAT expr: " + expresion);

            }
        }
        // Returned unchanged when null, empty or free of '%'.
        return expresion;
    }

    /**
     * Only the first 'E' is used. "1.5E3" becomes "(1.5x1000)" and "2E-2" becomes "(2÷100)";
     * strings without 'E' are returned as they are.
     */
    public static String procesMemoryE(String memory) {

        if (memory.contains("E")) {
            int positionOfE = memory.indexOf("E");
            if (positionOfE >= 0) {
                StringBuilder mStringBuilder = new StringBuilder();
                mStringBuilder.append("(");
                try {
                    String number = memory.substring(0, positionOfE);
                    mStringBuilder.append(number);

                    // Any '-' in the exponent is removed and turns the power into a division
                    // instead.
                    String exp = memory.substring(positionOfE + 1, memory.length());
                    if (exp.contains("-")) {
                        exp = exp.replace("-", "");
                        mStringBuilder.append("÷1");
                    } else {
                        mStringBuilder.append("x1");
                    }


                    // The exponent sets how many zeros follow the "1", so "E3" appends "000".
                    int e = Integer.valueOf(exp);
                    for (int j = 0; j < e; j++) {
                        mStringBuilder.append("0");
                    }
                }catch (IndexOutOfBoundsException | NumberFormatException e){
                    // A missing or unparseable exponent discards the partial builder and restarts
                    // it from "0".
                    mStringBuilder =new StringBuilder();
                    mStringBuilder.append("0");
                }
                mStringBuilder.append(")");
                memory = mStringBuilder.toString();
            }
        }
        return memory;
    }


    /**
     * Percent is rewritten before trailing operators are trimmed, so "10%+" becomes "(10÷100)+",
     * then "(10÷100)", then 0.1. Precedence runs from expression (+, -) to term (x, ÷) to factor,
     * so "2+3x4" gives 14.
     */
    public static double calculate(String expression) {

        final String sCal = prepareString(procesPercentNEW(expression));

        return new Object() {
            // pos starts at -1 so the first nextChar reads index 0; ch is -1 past the end.
            int pos = -1, ch;

            void nextChar() {
                ch = (++pos < sCal.length()) ? sCal.charAt(pos) : -1;
            }

            // Skips spaces before testing, and consumes the character only on a match.
            boolean eat(int charToEat) {
                while (ch == ' ') nextChar();
                if (ch == charToEat) {
                    nextChar();
                    return true;
                }
                return false;
            }

            double parse() {
                nextChar();
                double x = parseExpression();
                // The parser stopped before the end: "2)" parses "2", leaves ')' unread and yields
                // NaN.
                if (pos < sCal.length()) x = Double.NaN; // unexpected trailing characters
                return x;
            }

            // Left-associative: "8-3-2" is (8-3)-2 = 3.
            double parseExpression() {
                double x = parseTerm();
                for (; ; ) {
                    if (eat('+')) x += parseTerm(); // addition
                    else if (eat('-')) x -= parseTerm(); // subtraction
                    else return x;
                }
            }

            double parseTerm() {
                double x = parseFactor();
                for (; ; ) {
                    if (eat('x')) x *= parseFactor(); // multiplication
                    else if (eat('÷')) x /= parseFactor(); // division
                    else return x;
                }
            }

            // Unary signs recurse, so "-2^2" negates the whole power and gives -4.
            double parseFactor() {
                if (eat('+')) return parseFactor(); // unary plus
                if (eat('-')) return -parseFactor(); // unary minus

                double x = Double.NaN;
                int startPos = this.pos;
                if (eat('(')) { // parentheses
                    x = parseExpression();
                    // A missing ')' is tolerated because the result of eat is ignored: "(2+3"
                    // gives 5.
                    eat(')');
                } else if ((ch >= '0' && ch <= '9') || (ch == '.')) { // numbers
                    while ((ch >= '0' && ch <= '9') || (ch == '.')) nextChar();

                    // Digits and dots are read as one token, so "1.2.3" fails parseDouble and
                    // returns NaN.
                    try {
                        x = Double.parseDouble(sCal.substring(startPos, this.pos));
                    } catch (NumberFormatException e) {
                        return x;
                    }
                } else if (ch >= 'a' && ch <= 'z') { // functions
                    while (ch >= 'a' && ch <= 'z') nextChar();
                    // A function name is a run of lowercase letters. Its argument is the following
                    // factor, such as "sqrt4" or "sin(30)".
                    String func = sCal.substring(startPos, this.pos);
                    x = parseFactor();
                    switch (func) {
                        case "sqrt":
                            x = Math.sqrt(x);
                            break;
                        // Trigonometric arguments are in degrees: sin 30 gives 0.5.
                        case "sin":
                            x = Math.sin(Math.toRadians(x));
                            break;
                        case "cos":
                            x = Math.cos(Math.toRadians(x));
                            break;
                        case "tan":
                            x = Math.tan(Math.toRadians(x));
                            break;
                        case "proc":
                            x = x / 100;
                            break;
                        default:
                            return Double.NaN;
                    }
                } else {
                    return Double.NaN;
                }


                // The exponent is parsed as a factor, which may itself contain '^', so powers
                // group to the right: "2^3^2" is 2^9 = 512.
                if (eat('^')) x = Math.pow(x, parseFactor()); // exponentiation

                return x;
            }
        }.parse();
    }


    /**
     * Returns the display after pressing chToInsert on str. Key codes not handled below leave a
     * non-empty str unchanged. An empty str turns 'p' into "-", '.' into "0.", and any other key
     * into that key alone.
     */
    public static String checkString(String str, char chToInsert) {

        StringBuilder mStringBuilder = new StringBuilder();
        if (str.length() > 0) {
            char ch = str.charAt(str.length() - 1);

            if (chToInsert >= '0' && chToInsert <= '9') {
                // Implicit multiplication: "(2)" then '5' gives "(2)x5".
                if (ch == ')' || ch == '%') {
                    mStringBuilder.append(str);
                    mStringBuilder.append("x");
                    mStringBuilder.append(chToInsert);
                    str = mStringBuilder.toString();
                } else {
                    //daca ultimul e 0 si penultimul semn (+-x÷() , 0 takie ne trebuie
                    if (ch == '0') {
                        // A leading zero, or a zero right after an operator or bracket, is
                        // replaced: "0" then '5' gives "5", and "3+0" then '7' gives "3+7". "10"
                        // then '5' still gives "105".
                        if (str.length() > 1) {
                            char ch0 = str.charAt(str.length() - 2);

                            if (ch0 == '+' || ch0 == '-' || ch0 == 'x' || ch0 == '÷' || ch0 == '(' || ch0 == ')') {
                                str = str.substring(0, str.length() - 1);
                            }
                        } else {
                            str = str.substring(0, str.length() - 1);
                        }
                    }
                    mStringBuilder.append(str);
                    mStringBuilder.append(chToInsert);
                    str = mStringBuilder.toString();
                }
            } else if (chToInsert == '+' || chToInsert == '-' || chToInsert == 'x' || chToInsert == '÷') {
                // After '(' only '-' is accepted, as a sign; "(" then 'x' stays "(".
                if (ch == '(') {
                    if (chToInsert == '-') {
                        mStringBuilder.append(str);
                        mStringBuilder.append(chToInsert);
                        str = mStringBuilder.toString();
                    }
                } else if (ch >= '0' && ch <= '9') {
                    mStringBuilder.append(str);
                    mStringBuilder.append(chToInsert);
                    str = mStringBuilder.toString();
                } else if (ch == '-' || ch == '+' || ch == 'x' || ch == '÷') {
                    // Operator after operator. "5x-" then '+' drops both and gives "5+". "(-" then
                    // '-' is kept, while "(-" then 'x' drops the minus and gives "(". "5x" then
                    // '-' appends it as a sign, giving "5x-". "5x" then '+' replaces it, giving
                    // "5+".
                    if (str.length() > 1) {
                        char ch0 = str.charAt(str.length() - 2);
                        if ((ch0 == '-' || ch0 == '+' || ch0 == 'x' || ch0 == '÷')
                                && ch == '-') {
                            mStringBuilder.append(str.substring(0, str.length() - 2));
                            mStringBuilder.append(chToInsert);
                            str = mStringBuilder.toString();
                        } else if (ch0 == '(' && chToInsert == '-') {
                            // o lasam asa
                        } else if (ch0 == '(') {
                            str = str.substring(0, str.length() - 1);
                        } else if (ch0 == '-' && chToInsert == '-') {
                            str = str.substring(0, str.length() - 1);
                        } else if (ch0 == '-') {
                            mStringBuilder.append(str.substring(0, str.length() - 2));
                            mStringBuilder.append(chToInsert);
                            str = mStringBuilder.toString();
                        } else if (ch == '-' && chToInsert == '-') {
                            mStringBuilder.append(str);
                            mStringBuilder.append(chToInsert);
                            str = mStringBuilder.toString();
                        } else if (chToInsert == '-') {
                            mStringBuilder.append(str);
                            mStringBuilder.append(chToInsert);
                            str = mStringBuilder.toString();
                        } else {
                            mStringBuilder.append(str.substring(0, str.length() - 1));
                            mStringBuilder.append(chToInsert);
                            str = mStringBuilder.toString();
                        }
                    } else if (ch == '-' && chToInsert == '-') {
                        mStringBuilder.append(str);
                        mStringBuilder.append(chToInsert);
                        str = mStringBuilder.toString();
                    } else if (chToInsert == '-') {
                        mStringBuilder.append(str);
                        mStringBuilder.append(chToInsert);
                        str = mStringBuilder.toString();
                    } else {
                        // For a one-character str, a trailing operator is replaced unless the new
                        // key is '-'.
                        mStringBuilder.append(str.substring(0, str.length() - 1));
                        mStringBuilder.append(chToInsert);
                        str = mStringBuilder.toString();
                    }
                } else {
                    mStringBuilder.append(str);
                    mStringBuilder.append(chToInsert);
                    str = mStringBuilder.toString();
                }
            } else if (chToInsert == '(') {
                // A display of just "0" is replaced by "(". After a digit, ')' or '.', a 'x' is
                // inserted: "3" then '(' gives "3x(".
                if (str.equalsIgnoreCase("0")) {
                    mStringBuilder.append("");
                    mStringBuilder.append(chToInsert);
                    str = mStringBuilder.toString();
                } else if ((ch >= '0' && ch <= '9') || ch == ')' || ch == '.') {
                    mStringBuilder.append(str);
                    mStringBuilder.append("x");
                    mStringBuilder.append(chToInsert);
                    str = mStringBuilder.toString();
                } else {
                    mStringBuilder.append(str);
                    mStringBuilder.append(chToInsert);
                    str = mStringBuilder.toString();
                }
            } else if (chToInsert == ')') {

                // A trailing operator is dropped before closing, so "(2+" plus ')' gives "(2)"; a
                // lone operator leaves an empty display.
                if (ch == '+' || ch == '-' || ch == 'x' || ch == '÷') {
                    // A trailing operator is dropped before closing: "(2+" then ')' gives "(2)". A
                    // lone operator leaves an empty display.
                    str = str.substring(0, str.length() - 1);
                    if (str.length() == 0) {
                        return str;
                    }
                    ch = str.charAt(str.length() - 1);
                }

                // A ')' right after '(' is ignored.
                if (ch != '(') {
                    int numberOfOpenBracket = 0, numberOfClosedBracket = 0;
                    for (int i = 0; i < str.length(); i++) {

                        if (str.charAt(i) == '(') {
                            numberOfOpenBracket++;
                        } else if (str.charAt(i) == ')') {
                            numberOfClosedBracket++;
                        }
                    }

                    // When brackets are balanced or absent, the whole display is wrapped: "2+3"
                    // then ')' gives "(2+3)". Extra ')' are never added beyond the open count.
                    if (numberOfOpenBracket == 0 || numberOfClosedBracket == numberOfOpenBracket) {
                        mStringBuilder.append("(");
                        mStringBuilder.append(str);
                        mStringBuilder.append(chToInsert);
                        str = mStringBuilder.toString();
                    } else if (numberOfOpenBracket > numberOfClosedBracket) {
                        mStringBuilder.append(str);
                        mStringBuilder.append(chToInsert);
                        str = mStringBuilder.toString();
                    }
                }
            } else if (chToInsert == 'p') {
                // 'p' toggles the sign of the trailing number by scanning back until an operator
                // or bracket. "12" gives "-12" and "5x3" gives "5x-3". After ')' the scan stops at
                // once, and "-" is appended.
                int pomIndex = 0;

                while (pomIndex < str.length()) {
                    ch = str.charAt(str.length() - 1 - pomIndex);
                    if (ch == '-') {
                        if (str.length() > 1) {
                            // The '-' is the first character, as in "-3", so it is a sign and
                            // removing it gives "3".
                            if ((str.length() - 2 - pomIndex) < 0) {
                                str = str.substring(1, str.length());
                                return str;
                            }
                            char ch0 = str.charAt(str.length() - 2 - pomIndex);
                            // A '-' preceded by an operator or '(' is a sign and is removed:
                            // "5x-3" gives "5x3". After a digit it is a subtraction, so "5-3" gets
                            // a new sign and becomes "5--3".
                            if (ch0 == '-' || ch0 == '+' || ch0 == 'x' || ch0 == '÷' || ch0 == '(') {
                                mStringBuilder.append(str.substring(0, str.length() - pomIndex - 1));
                                mStringBuilder.append(str.substring(str.length() - pomIndex, str.length()));
                                str = mStringBuilder.toString();
                                return str;
                            }
                        }
                        break;
                    } else if (ch == '+' || ch == 'x' || ch == '÷' || ch == '(' || ch == ')') {
                        break;
                    }
                    pomIndex++;
                }

                mStringBuilder.append(str.substring(0, str.length() - pomIndex));
                mStringBuilder.append("-");
                mStringBuilder.append(str.substring(str.length() - pomIndex, str.length()));
                str = mStringBuilder.toString();


            } else if (chToInsert == '.') {
                // A decimal point is added only if the number being typed has none yet: "3.1" then
                // '.' is unchanged.
                if (ch >= '0' && ch <= '9') {
                    boolean findDecimal = false;
                    int pomIndex = 0;
                    while (pomIndex < str.length()) {
                        int ch1 = str.charAt(str.length() - 1 - pomIndex);
                        if (ch1 == '-' || ch1 == '+' || ch1 == 'x' || ch1 == '÷' || ch1 == '(' || ch1 == ')') {
                            break;
                        } else if (ch1 == '.') {
                            findDecimal = true;
                            break;
                        }
                        pomIndex++;
                    }
                    if (!findDecimal) {
                        str = str + String.valueOf(chToInsert);
                    }
                } else if (ch == '-' || ch == '+' || ch == 'x' || ch == '÷') {
                    // A point after an operator gets a leading zero, "5+" then '.' gives "5+0.".
                    // After ')' it becomes "(2)x0.". After '(', '.' or '%' it is ignored.
                    str = str + "0" + String.valueOf(chToInsert);
                } else if (ch == ')') {
                    str = str + "x0" + String.valueOf(chToInsert);
                }
            } else if (chToInsert == '%') {
                // '%' is accepted only after a digit or '.', so it never follows an operator, a
                // bracket or another '%'.
                if (ch != '-' && ch != '+' && ch != 'x' && ch != '÷' && ch != '%' && ch != '(' && ch != ')') {

                    mStringBuilder.append(str);
                    mStringBuilder.append(chToInsert);
                    str = mStringBuilder.toString();
                }
            }

        } else {
            // Empty display: toggling the sign starts a negative number, and '.' starts with "0.".
            if (chToInsert == 'p') {
                str = "-";
            } else if (chToInsert == '.') {
                str = "0" + String.valueOf(chToInsert);
            } else {
                mStringBuilder.append(str);
                mStringBuilder.append(chToInsert);
                str = mStringBuilder.toString();
            }
        }
        return str;
    }
}
