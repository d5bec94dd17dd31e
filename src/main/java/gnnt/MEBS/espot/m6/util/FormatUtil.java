/*
 * Turns a raw value into display text according to a Format constant. An empty value shows as
 * "--". The numeric formats parse the value's string form and feed it to String.format with the
 * pattern from format.getInfo(). formatDate cuts a timestamp down to its first ten characters.
 */
package gnnt.MEBS.espot.m6.util;

import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.math.BigDecimal;

public class FormatUtil {
    public static String getFormatResult(Object obj, Format format) {
        String result;
        // Both null and a value whose string form is empty show the "--" placeholder.
        if (obj == null || "".equals(obj.toString())) {
            result = "--";
        } else {
            if (format == Format.NONE) {
                result = obj.toString();
            } else if (format == Format.DOUBLE) {
                BigDecimal bigDecimal = new BigDecimal(obj.toString());
                // Drops trailing zeros and avoids scientific notation, e.g. "12.500" gives "12.5"
                // and "1E+1" gives "10"; non-numeric text throws NumberFormatException.
                result = bigDecimal.stripTrailingZeros().toPlainString();
            } else if (format == Format.YUAN || format == Format.DOUBLE2 || format == Format.USD) {
                if (obj instanceof Double) {
                    // Double values are first rounded to 2 places via Arith.format; other types
                    // are parsed from their string form.
                    result = String.format(format.getInfo(), Arith.format(Double.parseDouble(obj.toString()), 2));
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToDouble(obj.toString()));

                }
            } else if (format == Format.DOUBLE0) {
                if (obj instanceof Double) {
                    result = String.format(format.getInfo(), Double.parseDouble(obj.toString()));
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToDouble(obj.toString()));

                }
            } else if (format == Format.YUAN1) {
                // A zero amount is shown as "--" in this format; non-numeric text throws
                // NumberFormatException here before the type check.
                if (Double.parseDouble(obj.toString()) == 0) {
                    return "--";
                }
                if (obj instanceof Double) {
                    result = String.format(format.getInfo(), Arith.format(Double.parseDouble(obj.toString()), 2));
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToDouble(obj.toString()));

                }
            } else if (format == Format.INTEGER) {
                if (obj instanceof Integer) {
                    // An Integer goes to the pattern directly; anything else is parsed with
                    // StrConvertTool.strToInt first.
                    result = String.format(format.getInfo(), obj);
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToInt(obj.toString()));
                }
            } else if (format == Format.PERCENT) {
                if (obj instanceof Integer) {
                    result = String.format(format.getInfo(), obj);
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToDouble(obj.toString()));
                }
            } else {
                result = obj.toString();
            }

        }


        return result;
    }

    /**
     * Keeps the first ten characters, such as a yyyy-MM-dd prefix; shorter input throws
     * StringIndexOutOfBoundsException and null throws NullPointerException.
     */
    public static String formatDate(String strDate) {
        return strDate.substring(0, 10);
    }
}
