/*
 * Static helpers convert byte arrays to and from uppercase hex strings and Base64 strings. The
 * Base64 encoder and decoder both use the same base64chars alphabet, and the decoder also filters
 * its input against that alphabet. The null-tolerant variants return an empty string for null
 * input. The private constructor keeps the class from being instantiated.
 */
package com.velneria.timapi;

import java.util.ArrayList;
import java.util.List;

public class ConversionHelper {

    private ConversionHelper() {
    } 

    
    /**
     * Each byte becomes two digits, high nibble first, using 'A' to 'F' for values 10 to 15; for
     * example, byte -1 masks to nibbles 15 and 15 and gives "FF", and an empty array gives "".
     */
    public static String byteToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            int i = (b & 0xF0) >> 4;
            if (i < 10) {
                builder.append((char)('0' + i));
            } else {
                builder.append((char)('A' + (i-10)));
            }
            i = b & 0x0F;
            if (i < 10) {
                builder.append((char)('0' + i));
            } else {
                builder.append((char)('A' + (i-10)));
            }
        }
        return builder.toString();
    }
    
    public static String byteOrNullToHexString(byte[] data) {
        if (data == null) {
            return "";
        } else {
            return byteToHexString(data);
        }
    }
    
    
    
    private static final String base64chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    /**
     * Bytes are stored unsigned, padded with zeros to a multiple of three, and each triple is
     * packed into 24 bits that split into four 6-bit indexes into base64chars.
     */
    public static String byteToBase64String(byte[] ba) {
        List<Integer> bl = new ArrayList<Integer>();
        for (byte b : ba) {
            bl.add(Integer.valueOf(b & 0xFF));
        }
        
        StringBuilder sb = new StringBuilder();
        StringBuilder pad = new StringBuilder();
        
        // One '=' is recorded per added zero byte; for example, 4 input bytes leave 1 over, so two
        // zeros and "==" are added.
        int leftover = bl.size() % 3;
        if (leftover > 0) {
            for (int i = leftover; i < 3; i++) {
                pad.append('=');
                bl.add(Integer.valueOf(0));
            }
        }
        for (int i = 0; i < bl.size(); i += 3) {
            int group = bl.get(i).intValue() << 16 |
                bl.get(i + 1).intValue() << 8 |
                bl.get(i + 2).intValue();
            int n1 = ((group >> 18) & 0x3F);
            int n2 = ((group >> 12) & 0x3F);
            int n3 = ((group >> 6) & 0x3F);
            int n4 = ((group & 0x3F));
            
            sb.append(base64chars.charAt(n1));
            sb.append(base64chars.charAt(n2));
            sb.append(base64chars.charAt(n3));
            sb.append(base64chars.charAt(n4));
        }
        
        // The last characters, which come from the zero padding, are replaced by '=' so the length
        // stays a multiple of four; for example, the single byte 0x4D gives group 0x4D0000, which
        // encodes as "TQAA" and becomes "TQ==".
        String base64 = sb.substring(0, sb.length() - pad.length());
        base64 += pad;
        
        return base64;
    }
    
    public static String byteOrNullToBase64String(byte[] data) {
        if (data == null) {
            return "";
        } else {
            return byteToBase64String(data);
        }
    }
    

    
    /**
     * Characters fill nibbles in turn, first high then low, so "1a" gives 0x1A; a non-hex
     * character adds nothing but still uses up its nibble position.
     */
    public static byte[] hexStringToByte(String s) {
        int len = s.length();
        byte[] data = new byte[len/2];
        int shift = 4;
        int offset = 0;

        for (int i = 0; i < data.length; i++) {
            data[i] = 0;
        }

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if ((c >= '0') && (c <= '9')) {
                data[offset] |= ((byte)(c - '0') & (byte)0xFF) << shift;
            }
            else if ((c >= 'a') && (c <= 'f')) {
                data[offset] |= ((byte)(c - 'a' + 10) & (byte)0xFF) << shift;
            }
            else if ((c >= 'A') && (c <= 'F')) {
                data[offset] |= ((byte)(c - 'A' + 10) & (byte)0xFF) << shift;
            }
            // Moving to the next byte happens only after the low nibble is written.
            if (shift == 4) {
                shift = 0;
            } else {
                shift = 4;
                offset += 1;
            }
        }
        return data;
    }
    
    /**
     * Null or empty input gives an empty array; otherwise, characters outside the alphabet and '='
     * are removed before decoding in groups of four.
     */
    public static byte[] base64StringToByte(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return new byte[] {};
        }
        List<Byte> bl = new ArrayList<Byte>();
        String cleanBase64 = base64.replaceAll("[^" + base64chars + "=" + "]", "");
        String pad = "";
        if (cleanBase64.charAt(cleanBase64.length()-1) == '=') {
            if (cleanBase64.charAt(cleanBase64.length()-2) == '=') {
                pad = "AA";
            } else {
                pad = "A";
            }
        }
        // Trailing '=' becomes 'A' (index 0), so "TQ==" decodes as "TQAA" into 0x4D, 0, 0.
        cleanBase64 = cleanBase64.substring(0, cleanBase64.length() - pad.length()) + pad;
        for (int i = 0; i < cleanBase64.length(); i+=4) {
            int group = (base64chars.indexOf(cleanBase64.charAt(i)) << 18) +
                (base64chars.indexOf(cleanBase64.charAt(i+1)) << 12) +
                (base64chars.indexOf(cleanBase64.charAt(i+2)) << 6) +
                base64chars.indexOf(cleanBase64.charAt(i+3));
            byte b1 = (byte) ((group >>> 16) & 0xFF);
            byte b2 = (byte) ((group >>> 8) & 0xFF);
            byte b3 = (byte) (group & 0xFF);
            bl.add(Byte.valueOf(b1));
            bl.add(Byte.valueOf(b2));
            bl.add(Byte.valueOf(b3));
        }
        // One output byte is dropped per padding character, which leaves just 0x4D in that
        // example.
        byte[] data = new byte[bl.size() - pad.length()];
        for (int i = 0; i < data.length; i++) {
            data[i] = bl.get(i).byteValue();
        }
        return data;
    }
}
