/*
 * Turns a string into bytes with ISO-8859-1, one byte per character. Characters outside that set
 * are replaced.
 */
package codec;

import java.nio.charset.StandardCharsets;

final class StringCodec {
    private StringCodec() {
    }

    /**
     * The string's own bytes, one per character; nothing is decoded.
     */
    static byte[] toBytes(String value) {
        return value.getBytes(StandardCharsets.ISO_8859_1);
    }
}
