/*
 * Does decimal multiply, divide and rounding by turning each double into a BigDecimal through its
 * Double.toString text, working there, and converting back with doubleValue.
 */
package gnnt.MEBS.gnntUtil.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点数运算
 */
public class Arith {

    /**
     * 除法运算的默认精度
     */
    private static final int DEF_DIV_SCALE = 10;

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        // Going through the string keeps the short decimal form, so mul(0.1, 3) gives 0.3 rather
        // than the binary product 0.30000000000000004; a NaN or infinite input makes the
        // BigDecimal constructor throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 除法，精确到小数点后10位，四舍五入；除数为0时返回0
     */
    public static double div(double v1, double v2) {
        // The zero check comes first because BigDecimal.divide would throw ArithmeticException on
        // a zero divisor; -0.0 also compares equal to 0 here.
        if (v2 == 0) {
            return 0;
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 保留scale位小数，四舍五入，例如 (1.005, 2) 为 1.01
     */
    public static double format(double v, int scale) {
        BigDecimal b = new BigDecimal(Double.toString(v));
        return b.setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
