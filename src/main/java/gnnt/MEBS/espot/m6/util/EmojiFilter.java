/*
 * Blocks emoji-like input in Android text fields. The filter scans the inserted span. It rejects
 * the whole insertion if any char is a surrogate half, is in the OTHER_SYMBOL category, or is the
 * combining keycap U+20E3. isEmojiUnicode is a separate code-point range test that filter does not
 * call.
 */
package gnnt.MEBS.espot.m6.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Emoji过滤器
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText=source.toString();
        if(!TextUtils.isEmpty(sourceText)) {
            // Only the new text in [start, end) is examined; the existing dest content is not
            // rechecked.
            for (int index = start; index < end; index++) {

                // Characters above U+FFFF arrive as surrogate pairs, so checking for SURROGATE
                // catches those emoji without decoding code points.
                int type = Character.getType(source.charAt(index));
                char c = source.charAt(index);


                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || c == '\u20e3' ) {
                    // Returning an empty string drops the entire inserted text, not just the
                    // offending char.
                    return "";
                }
            }
            // Returning the source unchanged accepts the insertion as typed.
            return source;
        }
        return sourceText;
    }

    /**
     * Works on full code points, so a caller must pass the value from codePointAt rather than a
     * single char for supplementary emoji.
     */
    public static final boolean isEmojiUnicode(int codePoint) {
        return (codePoint >= 0x1F601 && codePoint <= 0x1F64F) ||
                (codePoint >= 0x2702 && codePoint <= 0x27B0) ||
                (codePoint >= 0x1F680 && codePoint <= 0x1F6C0) ||
                (codePoint >= 0x1F170 && codePoint <= 0x1F251) ||
                (codePoint >= 0x2194 && codePoint <= 0x21AA) ||
                (codePoint >= 0x23AA && codePoint <= 0x23F3) ||
                (codePoint >= 0x25AA && codePoint <= 0x26FD) ||
                (codePoint >= 0x2B05 && codePoint <= 0x2B55) ||
                (codePoint >= 0x1F600 && codePoint <= 0x1F636) ||
                (codePoint >= 0x1F681 && codePoint <= 0x1F6C5) ||
                (codePoint >= 0x1F30D && codePoint <= 0x1F567) ||
                (codePoint == 0x24C2) ||
                (codePoint == 0xA9) ||
                (codePoint == 0x203C) ||
                (codePoint == 0x2049) ||
                (codePoint == 0x20E3) ||
                (codePoint == 0x2122) ||
                (codePoint == 0x2139) ||
                (codePoint == 0x2934) ||
                (codePoint == 0x2935);
    }
}
