/*
 * Stand-in: the real decoder for the hidden asset jiami.txt is not shipped, and neither is the
 * asset. This class decodes nothing; it only lets HttpCommunicateMemoryData compile.
 */
package gnnt.MEBS.HttpTrade.util;

public class ReturnCodeMobile {

    /**
     * 不做任何解码，原样返回
     */
    public static String decode(String text) {
        return text;
    }
}
