/*
 * Encodes bytes as Base32 text through Apache Commons Codec; null input gives null.
 */
package com.brabevia.kmlib.kmcommon.common;

import org.apache.commons.codec.binary.Base32;

public abstract class KMBase32 {
    /**
     * RFC 4648 Base32 (A-Z, 2-7) with '=' padding.
     */
    public static String encode(byte[] data) {
        return data == null ? null : new Base32().encodeAsString(data);
    }
}
