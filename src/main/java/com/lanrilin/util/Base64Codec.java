package com.lanrilin.util;

import java.util.Base64;

/**
 * Base64 decoding of the binary data carried in XML element text.
 */
public class Base64Codec {
    /**
     * Decodes Base64 text. Line breaks and other characters outside the Base64 alphabet are
     * skipped, as element text may be wrapped over several lines.
     *
     * @param data Base64 text as bytes.
     * @return The decoded bytes.
     */
    public static byte[] decode(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
