/*
 * Checks whether an amount is a whole multiple of a step size, comparing both values as integers
 * in hundredths.
 */
package gnnt.MEBS.espot.m6.util;

import java.math.BigDecimal;

public class NumberValid {
    /**
     * 判断数额是不是盘口的整数倍，
     * more：被除数
     * less:除数
     *
     * @param more
     * @param less
     * @return
     */
    public static boolean integralMultipleValid(double more, double less) {
        // A zero on either side counts as valid, which also keeps the modulo below from dividing
        // by zero.
        if (more == 0 || less == 0) {
            return true;
        }
        if (more < less) {
            return false;
        }
        // Scaling by 100 and rounding half up removes binary error, e.g. 0.3*100 is
        // 30.000000000000004, which becomes 30, and 30 % 10 == 0 is true.
        long moreLong = new BigDecimal(more * 100).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        long lessLong = new BigDecimal(less * 100).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        return (moreLong % lessLong == 0);

    }
}
