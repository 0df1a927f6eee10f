package com.evtator.plsy.reader.sdk.common;

import java.nio.charset.StandardCharsets;

/**
 * Decoding of the ID card's base message. A base message is a 2-byte text length and a 2-byte
 * photo length (big-endian), the text (256 bytes, UTF-16LE) and the photo (1024 bytes); the one
 * with fingerprints has a third length and the fingerprint data after the photo. The text holds,
 * in order: name (15 characters), sex (1), nation (2), birth date (8), address (35), id number
 * (18), issuing authority (15), start date (8) and end date (8).
 */
public class Common {
    public static AuthWay authWay = AuthWay.BY_SAMID;

    private static final int[] FIELD_CHARS = {15, 1, 2, 8, 35, 18, 15, 8, 8};

    /** 0 when the 1284-byte message was decoded into info, else -21. */
    public static int ParseBaseData(byte[] msg, Info.IDCardInfo info) {
        int textLen = length(msg, 0);
        int photoLen = length(msg, 2);
        if (textLen != 256 || photoLen != 1024 || msg.length < 4 + textLen + photoLen) {
            return -21;
        }
        parseText(msg, 4, info);
        info.wltPhoto = copy(msg, 4 + textLen, photoLen);
        return 0;
    }

    /** 0 when the message with fingerprints was decoded into info, else -21. */
    public static int ParseBaseFPData(byte[] msg, Info.IDCardInfo info) {
        int textLen = length(msg, 0);
        int photoLen = length(msg, 2);
        int fpLen = length(msg, 4);
        if (textLen != 256 || photoLen != 1024 || msg.length < 6 + textLen + photoLen + fpLen) {
            return -21;
        }
        parseText(msg, 6, info);
        info.wltPhoto = copy(msg, 6 + textLen, photoLen);
        info.fingerprint = copy(msg, 6 + textLen + photoLen, fpLen);
        return 0;
    }

    private static void parseText(byte[] msg, int offset, Info.IDCardInfo info) {
        String[] fields = new String[FIELD_CHARS.length];
        int pos = offset;
        for (int i = 0; i < FIELD_CHARS.length; i++) {
            fields[i] = new String(msg, pos, FIELD_CHARS[i] * 2, StandardCharsets.UTF_16LE).trim();
            pos += FIELD_CHARS[i] * 2;
        }
        info.name = fields[0];
        info.sex = fields[1];
        info.nation = fields[2];
        info.birthday = fields[3];
        info.address = fields[4];
        info.id = fields[5];
        info.issuingAuthority = fields[6];
        info.startDate = fields[7];
        info.endDate = fields[8];
    }

    private static int length(byte[] msg, int offset) {
        return ((msg[offset] & 0xff) << 8) | (msg[offset + 1] & 0xff);
    }

    private static byte[] copy(byte[] msg, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(msg, offset, out, 0, length);
        return out;
    }
}
