package com.evtator.plsy.reader.sdk.common;

/** What the reader reports. */
public class Info {

    /** The SAM module's id, as "05.01-20101111-0012345678-2147483647" text. */
    public static class SAMIDInfo {
        public String SAMID = "";
    }

    /** A resident ID card: the 256-byte text block, the 1024-byte photo (WLT) and fingerprints. */
    public static class IDCardInfo {
        public String name = "";
        public String sex = "";
        public String nation = "";
        public String birthday = "";
        public String address = "";
        public String id = "";
        public String issuingAuthority = "";
        public String startDate = "";
        public String endDate = "";
        public byte[] wltPhoto;
        public byte[] fingerprint;
    }

    /** The cards for foreigners and for Hong Kong, Macao and Taiwan residents. */
    public static class MoreAddrInfo {
        public String cardType = "";
        public byte[] text;
    }
}
