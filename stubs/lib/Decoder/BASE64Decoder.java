/*
 * Stand-in for the third-party Decoder.BASE64Decoder (a repackaged sun.misc codec), which is not
 * served by any repository. It hands on to java.util.Base64.
 */
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    /**
     * BASE64解码，忽略换行
     */
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
