/*
 * Wraps CBCDES with a fixed key. It re-sets that key before every call, because CBCDES keeps its
 * key in shared static state that other code may have changed. Null or empty input is returned as
 * is.
 */
package gnnt.MEBS.espot.m6.util;

import android.text.TextUtils;

/*
 * 加密工具类
 * */
public class EncryptUtil {
    private static final String key = "CHANGEME";

    /**
     * 加密
     *
     * @param edcodeStr 要加密的字符串
     * @return 返回加密后的字符串
     */
    public static String encode(String edcodeStr) {
        if (!TextUtils.isEmpty(edcodeStr)){
            // Run on each call so the result never depends on a key left by other CBCDES users.
            CBCDES.setKeyCode(key);
            edcodeStr = CBCDES.encode(edcodeStr);
        }
        return edcodeStr;
    }

    /**
     * 解密
     *
     * @param decodeStr 要解密的字符串
     * @return 返回解密后的字符串
     */
    public static String decode(String decodeStr) {
        if (!TextUtils.isEmpty(decodeStr)){
            CBCDES.setKeyCode(key);
            // Returns null if CBCDES fails, e.g. on text that was not produced with this key.
            decodeStr = CBCDES.decode(decodeStr);
        }
        return decodeStr;
    }
}
