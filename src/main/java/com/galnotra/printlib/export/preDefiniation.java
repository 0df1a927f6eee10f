package com.galnotra.printlib.export;

/**
 * 预定义常量：对齐、条码类型、切纸、字体粗细、数值模式、TSPL 参数，以及蓝牙与分包设置
 */
public class preDefiniation {

    /** 对齐方式，取值为 ESC a n 的 n */
    public enum AlignType {
        AT_LEFT(0), AT_CENTER(1), AT_RIGHT(2);

        private final int value;

        AlignType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 条码类型。BarcodeDrawer 按声明顺序取格式：0 UPC-A … 8 CODE128, 9 PDF417, 10 DataMatrix,
     * 11 MaxiCode, 其余为二维码。一维条码的取值为 GS k 的 m。
     */
    public enum BarcodeType {
        BT_UPCA(65), BT_UPCE(66), BT_EAN13(67), BT_EAN8(68), BT_CODE39(69), BT_ITF(70),
        BT_CODABAR(71), BT_CODE93(72), BT_CODE128(73), BT_PDF417(74), BT_DATAMATIC(75),
        BT_MAXICODE(76), BT_QRCODE(77);

        private final int value;

        BarcodeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 按取值或序号查找，找不到时为 CODE128 */
        public static BarcodeType getEnum(int value) {
            for (BarcodeType type : values()) {
                if (type.value == value || type.ordinal() == value) {
                    return type;
                }
            }
            return BT_CODE128;
        }
    }

    /** 切纸方式 */
    public enum CutType {
        CT_FULL_CUT, CT_HALF_CUT
    }

    /** 字体粗细 */
    public enum FontBold {
        THIN(0), NORMAL(1), BOLD(2), BLACK(3);

        private final int value;

        FontBold(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 数值模式 */
    public enum MapMode {
        PIXEL, INCH, MM
    }

    /** 一维条码可读字符位置，取值为 GS H n 的 n */
    public enum Barcode1DHRI {
        BH_NO(0), BH_UP(1), BH_DOWN(2), BH_BOTH(3);

        private final int value;

        Barcode1DHRI(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 二维码纠错等级 */
    public enum QREcc {
        QR_ECC_L("L"), QR_ECC_M("M"), QR_ECC_Q("Q"), QR_ECC_H("H");

        private final String value;

        QREcc(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** TSPL 一维条码类型 */
    public enum TSPL_BarcodeType {
        TSPL_CODE128("128"), TSPL_CODE39("39"), TSPL_CODE93("93"), TSPL_EAN13("EAN13"),
        TSPL_EAN8("EAN8"), TSPL_UPCA("UPCA"), TSPL_UPCE("UPCE"), TSPL_CODABAR("CODA");

        private final String value;

        TSPL_BarcodeType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** TSPL 字体名 */
    public enum TextName {
        TN_FONT1("1"), TN_FONT2("2"), TN_FONT3("3"), TN_FONT4("4"), TN_FONT5("5"),
        TN_SIMPLIFIED_CHINESE("TSS24.BF2");

        private final String value;

        TextName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** 低功耗蓝牙透传服务与特征 */
    public static class BLE_UUID {
        public static String SERVICE = "0000ff00-0000-1000-8000-00805f9b34fb";
        public static String CHARACTERISTIC = "0000ff02-0000-1000-8000-00805f9b34fb";
    }

    /** 端口分包发送的包大小 */
    public static class PACKET {
        public static int SIZE = 512;
    }
}
