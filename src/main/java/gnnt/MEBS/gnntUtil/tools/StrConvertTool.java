/*
 * Parses trimmed strings into long, int, short or double, and formats doubles to a fixed number of
 * decimals with HALF_UP rounding through BigDecimal.
 */
package gnnt.MEBS.gnntUtil.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串与数字的转换。转换失败(null、空串、非数字)时返回0，不抛出异常。
 */
public class StrConvertTool {

    public static long strToLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int strToInt(String str) {
        try {
            // Catching Exception covers the NullPointerException from trim() on null as well as
            // NumberFormatException; out-of-range text such as 3000000000 also yields 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static short strToShort(String str) {
        try {
            return Short.parseShort(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double strToDouble(String str) {
        try {
            // parseDouble also accepts forms such as 1e3 (giving 1000.0), NaN and Infinity, which
            // are returned as parsed.
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 保留2位小数(四舍五入)，例如 12.345 为 "12.35"
     */
    public static String fmtDouble2(double value) {
        return fmtDoublen(value, 2);
    }

    /**
     * 保留scale位小数(四舍五入)，例如 (1.5, 2) 为 "1.50"
     */
    public static String fmtDoublen(double value, int scale) {
        // Unlike the parse methods this is not guarded: a NaN or infinite value makes the
        // BigDecimal constructor throw NumberFormatException. toPlainString keeps exponent
        // notation out of the result.
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
