/*
 * Stand-in for the third-party Decoder.BASE64Encoder (a repackaged sun.misc codec), which is not
 * served by any repository. It hands on to java.util.Base64.
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    /**
     * BASE64编码
     */
    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
