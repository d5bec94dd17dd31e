/*
 * Derives an MD5 token from a number n and two parameters a and b. It picks one of ten linear
 * formulas by the algorithm index and turns the result into decimal digits. It swaps each adjacent
 * pair of digits, parses the digits back to a long, prefixes "salt", and hashes the text to 32
 * lowercase hex characters. A and B are static fields set on each call and read by the formulas,
 * so concurrent calls share them.
 */
package gnnt.MEBS.espot.m6.util;

import java.math.BigDecimal;
import java.security.MessageDigest;

public class MDEncrypt {

    private static int A = 0;
    private static long B = 0;

    /**
     * 根据加密算法名称和参数得到token字符串
     *
     * @param algorithm 加密算法名称 0-9之间
     * @return
     */
    public static String getMDEncrypt(int algorithm, long n, int a, int b) {
        // 参数
        A = a;
        // The int b widens to long; A stays int, but each formula mixes it with a long, so the
        // arithmetic is done in long.
        B = b;
        // 具体加密
        long resultLong = 0;
        // An index outside 0 to 9 matches no branch and leaves resultLong at 0, giving the hash of
        // "salt0".
        if (algorithm == 0) {
            resultLong = encrypt0(n);
        } else if (algorithm == 1) {
            resultLong = encrypt1(n);
        } else if (algorithm == 2) {
            resultLong = encrypt2(n);
        } else if (algorithm == 3) {
            resultLong = encrypt3(n);
        } else if (algorithm == 4) {
            resultLong = encrypt4(n);
        } else if (algorithm == 5) {
            resultLong = encrypt5(n);
        } else if (algorithm == 6) {
            resultLong = encrypt6(n);
        } else if (algorithm == 7) {
            resultLong = encrypt7(n);
        } else if (algorithm == 8) {
            resultLong = encrypt8(n);
        } else if (algorithm == 9) {
            resultLong = encrypt9(n);
        }
        // 转换成 String 类型
        BigDecimal keyTempBD = new BigDecimal(resultLong);
        String keyTempStr = keyTempBD.toPlainString();
        // 数字重新排列
        byte[] keyTempByte = keyTempStr.getBytes();
        // 负号留在最前，只排列数字
        for (int i = keyTempStr.startsWith("-") ? 1 : 0; i < keyTempByte.length; i++) {
            if (i + 1 < keyTempByte.length) {
                byte tmp = keyTempByte[i + 1];
                keyTempByte[i + 1] = keyTempByte[i];
                keyTempByte[i] = tmp;
                // Skips past the pair just swapped so that pairs never overlap.
                i++;
            }
        }
        String keyStr = new String(keyTempByte);
        // 转换成 long 类型
        long key = Long.parseLong(keyStr);

        String result = "salt" + key;
        // Worked case: algorithm 0 with n=10, a=3, b=4 gives 3*10+4=34, swapped to 43, hashed as
        // "salt43".
        return toMD5(result);
    }

    // 算法0
    private static long encrypt0(long n) {
        // Algorithm 0, A*n+B.
        return (A * n) + B;
    }

    // 算法1
    private static long encrypt1(long n) {
        return (B * n) + A;
    }

    // 算法2
    private static long encrypt2(long n) {
        long plusAB = A + B;
        return n * plusAB;
    }

    // 算法3
    private static long encrypt3(long n) {
        return (A * n) + (A * B);
    }

    // 算法4
    private static long encrypt4(long n) {
        return (B * n) + (A * B);
    }

    // 算法5
    private static long encrypt5(long n) {
        return (A * n) + (2 * B);
    }

    // 算法6
    private static long encrypt6(long n) {
        return (B * n) + (A * 2);
    }

    // 算法7
    private static long encrypt7(long n) {
        // Unlike the others, n is added rather than multiplied, e.g. A=3, n=10, B=4 gives 17.
        return (A + n) + B;
    }

    // 算法8
    private static long encrypt8(long n) {
        long b2AplusB = B + (A * 2);
        return n * b2AplusB;
    }

    // 算法9
    private static long encrypt9(long n) {
        long b2nplusA = A + (2 * B);
        return n * b2nplusA;
    }

    private static String toMD5(String plainText) {
        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Uses the platform default charset; the input is ASCII digits, a sign and "salt", so
            // the bytes are the same under common charsets.
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so adding 256 maps -1 to 255 before hex conversion.
                if (i < 0)
                    i += 256;
                // Pads single-digit values so every byte gives exactly two hex characters, e.g. 10
                // becomes "0a".
                if (i < 16)
                    buf.append("0");
                buf.append(Long.toString(i, 16));
            }
            re_md5 = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string if the MD5 digest cannot be obtained.
        return re_md5;
    }
}
