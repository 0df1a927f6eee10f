/*
 * Reads two values from a SIM card over NFC through IsoDep and reports them as one JSON string
 * through a ReadCardListener. load casts a Parcelable to Tag and passes it to readCard. readCard
 * connects, runs readCardInfo and then readSeid on that same open connection, hex-encodes each
 * result, and closes the connection in finally. Both read helpers catch their own exceptions and
 * return an empty array, so the success callback fires even when one or both values are empty
 * strings. isOkStatus and hasMoreData classify each response by its last two status bytes.
 */
package com.vallerex.utils;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Parcelable;

import com.vallerex.enums.StatusCode;
import com.vallerex.listener.ReadCardListener;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * SIM卡读取工具类
 * 适用于移动SIM卡NFC通信
 */
public final class SimCardReader {


    // 状态码常量
    public static final byte[] SW_OK = new byte[]{(byte) 0x90, (byte) 0x00};
    /**
     * Only the last two bytes of a response are compared with these constants; SW_MORE_DATA
     * decides whether readCardInfo keeps requesting further chunks.
     */
    public static final byte[] SW_MORE_DATA = new byte[]{(byte) 0x63, (byte) 0x10};

    /**
     * SIM卡读取入口方法
     *
     * @param tag      NFC标签
     * @param listener 读卡结果监听
     */
    public static void readCard(Tag tag, ReadCardListener listener) {
        // IsoDep.get returns null when the tag does not support ISO-DEP; that case is reported as
        // a read failure and no connection is attempted.
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            listener.onReadCardState(StatusCode.READCARD_FAILE.getCode(), "读取失败");
            return;
        }

        try {
            isoDep.connect();

            // Both helpers share this one connection, and each sends its own select command first,
            // so the SEID read does not rely on the state readCardInfo leaves behind.
            byte[] cardInfo = readCardInfo(isoDep);
            byte[] seid = readSeid(isoDep);


            JSONObject jsonObject = new JSONObject();

            // An empty array means the read failed or returned nothing; it is stored as an empty
            // string rather than leaving the key out, so the JSON always carries both keys.
            if (cardInfo.length == 0) {
                jsonObject.put("cardInfo", "");
            } else {
                jsonObject.put("cardInfo", BytesUtils.bytesToHex(cardInfo));
            }

            if (seid.length == 0) {
                jsonObject.put("seid", "");
            } else {
                jsonObject.put("seid", BytesUtils.bytesToHex(seid));
            }

            String result = jsonObject.toString();
            listener.onReadICCardSuccess(result, StatusCode.CARD_CMCC_SIM.getCode());

        } catch (Exception e) {
            // This failure callback is reached only when connect, hex conversion or JSON building
            // throws, because both read helpers swallow their own errors.
            listener.onReadCardState(StatusCode.READCARD_FAILE.getCode(), "读取失败");
        } finally {
            try {
                isoDep.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载NFC标签并处理
     *
     * @param parcelable NFC标签对象（实际应为Tag类型）
     * @param listener   读卡结果监听
     */
    public static void load(Parcelable parcelable, ReadCardListener listener) {
        // A Parcelable that is not a Tag fails this cast with ClassCastException, which is not
        // caught here and reaches the caller.
        Tag tag = (Tag) parcelable;
        readCard(tag, listener);
    }


    /**
     * 读取SIM卡SEID
     */
    public static byte[] readSeid(IsoDep isoDep) {
        // Starts empty so that every failure path returns a zero-length array instead of null: a
        // rejected select, a wrong response length or an exception.
        byte[] seid = new byte[0];
        try {
            // 选择ISD
            String selectApdu = "00A4040010D1560001010001600000000100000000";
            byte[] response = isoDep.transceive(BytesUtils.hexStringToBytes(selectApdu));

            if (isOkStatus(response)) {
                // SEID读取命令
                String seidCommand = "80CA004400";
                byte[] seidResponse = isoDep.transceive(BytesUtils.hexStringToBytes(seidCommand));

                // Only a response of exactly 17 bytes is accepted, which keeps the fixed slice
                // below inside bounds; any other length leaves the SEID empty.
                if (seidResponse != null && seidResponse.length == 17) {
                    // 原始帧中，SEID 从 index=5 开始，长度 10 字节
                    seid = BytesUtils.subBytesFromBeginToEnd(seidResponse, 5, 15);
                }
            }
        } catch (Exception e) {
            seid = new byte[0];
        }
        return seid;
    }


    /**
     * 检查是否为明确成功状态
     */
    public static boolean isOkStatus(byte[] response) {
        // Null or fewer than two bytes cannot hold a status word and counts as not OK; for example
        // {0x01, 0x90, 0x00} ends in 90 00 and returns true.
        if (response == null || response.length < 2) return false;

        int length = response.length;
        byte[] statusBytes = new byte[]{response[length - 2], response[length - 1]};

        return Arrays.equals(SW_OK, statusBytes);
    }



    /**
     * 读取SIM卡CardInfo
     */
    public static byte[] readCardInfo(IsoDep isoDep) {
        byte[] cardInfo = new byte[0];
        try {
            // 选择应用
            String selectApdu = "00A4040010D15600010180000000000004B0015200";
            byte[] response = isoDep.transceive(BytesUtils.hexStringToBytes(selectApdu));
            if (isOkStatus(response)) {
                // 发送读取命令
                String apdu = "00863F0000";
                response = isoDep.transceive(BytesUtils.hexStringToBytes(apdu));

                if (isOkStatus(response)) {
                    // The two status bytes are stripped, so only the payload is kept.
                    cardInfo = BytesUtils.subBytesFromBeginToEnd(response, 0, response.length - 2);
                } else if (hasMoreData(response)) {
                    // When the first read answers SW_MORE_DATA, its payload is kept and the
                    // follow-up command is repeated until the status changes. Example: A with
                    // 6310, then B with 6310, then C with 9000 gives A+B+C. If the final reply
                    // carries any other status, A+B is returned and that reply's data is dropped.
                    cardInfo = BytesUtils.subBytesFromBeginToEnd(response, 0, response.length - 2);  // 数据截取
                    int index = 1;
                    // 循环读取剩余数据，直到状态字不再是 6310
                    byte[] responseI = isoDep.transceive(BytesUtils.hexStringToBytes("00863F0100"));
                    while (hasMoreData(responseI)) {
                        index++;
                        cardInfo = BytesUtils.concatByteArray(cardInfo, BytesUtils.subBytesFromBeginToEnd(responseI, 0, responseI.length - 2));
                        responseI = isoDep.transceive(BytesUtils.hexStringToBytes("00863F0100"));
                    }
                    if (isOkStatus(responseI)) {
                        cardInfo = BytesUtils.concatByteArray(cardInfo, BytesUtils.subBytesFromBeginToEnd(responseI, 0, responseI.length - 2));
                    }
                }
            }
        } catch (Exception e) {
            cardInfo = new byte[0];
        }
        return cardInfo;
    }


    /**
     * 检查是否有更多数据
     */
    public static boolean hasMoreData(byte[] response) {
        // Same trailing-status check as isOkStatus; only the constant compared differs.
        if (response == null || response.length < 2) return false;
        int length = response.length;
        byte[] statusBytes = new byte[]{response[length - 2], response[length - 1]};
        return Arrays.equals(SW_MORE_DATA, statusBytes);
    }






}
