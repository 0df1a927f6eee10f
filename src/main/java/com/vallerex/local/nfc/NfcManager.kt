/*
 * Exchanges raw command frames with a contactless card taken from an NFC intent, over either NfcB
 * or IsoDep, then checks and trims or parses each reply. The object keeps the last intent, tag and
 * NfcB or IsoDep handle as shared state. writeFirstMsg or writeLcTMsg must run first so that
 * writeMsg and writeMsg2 can rebuild an NfcB connection from the stored intent. Each method
 * connects, sends one frame with transceive, closes the connection and checks two footer bytes
 * from LocalCmd or NFcCmd. Exceptions raised inside the try block are logged and turned into a
 * null result.
 */
package com.vallerex.local.nfc

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.NfcA
import android.nfc.tech.NfcB
import com.vallerex.constants.LocalCmd
import com.vallerex.constants.NFcCmd
import com.vallerex.enums.StatusCode
import com.vallerex.listener.ReadCardListener
import com.vallerex.utils.CodeUtil
import com.vallerex.utils.LogUtils
import java.io.IOException

object NfcManager {
    private val logTag = NfcManager::class.java.simpleName
    /**
     * Closed after each exchange, so later writeMsg and writeMsg2 calls find it disconnected and
     * reconnect through the stored intent.
     */
    var nfcBTag: NfcB? = null
    var nfcATag: NfcA? = null
    var isoDep: IsoDep? = null
    /**
     * Stored by the first-message methods and only read by writeMsg and writeMsg2 when they fetch
     * the tag again.
     */
    var intent: Intent? = null
    var tag: Tag? = null

    /**
     * 通过NfcB发送首条指令，校验帧尾后返回去掉末尾3字节的数据
     */
    @Throws(IOException::class)
    fun writeFirstMsg(intent: Intent?, bytes: ByteArray): ByteArray? {
        try {
            // The tag and intent are stored before connecting, so later calls can reuse them even
            // if this exchange fails.
            tag = intent?.getParcelableExtra(NfcAdapter.EXTRA_TAG)
            this.intent = intent
            nfcBTag = NfcB.get(tag)
            nfcBTag?.connect()
            if (nfcBTag != null && nfcBTag!!.isConnected) {
                val getUid = nfcBTag?.transceive(bytes)
                nfcBTag?.close()
                val length = requireNotNull(getUid).size
                // The footer is expected in the third- and second-to-last bytes, and the last byte
                // is not checked. For a 10-byte reply with the footer at indexes 7 and 8, the
                // first 7 bytes are returned.
                return if (getUid[length - 3] == LocalCmd.CMD_Footer[0] &&  getUid[length - 2] ==  LocalCmd.CMD_Footer[1]) {
                    if (length > 2) {
                        val bytes = ByteArray(length - 3)
                        System.arraycopy(getUid, 0, bytes, 0, bytes.size)
                        bytes
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            nfcBTag?.close()
            LogUtils.i(logTag, "nfc异常：${e.message}")
        }
        return null
    }

    /**
     * 通过IsoDep读取卡号与卡类型，并回调结果
     */
    @Throws(IOException::class)
    fun writeLcTMsg(intent: Intent?, bytes: ByteArray, readCardListener: ReadCardListener): ByteArray? {
        try {
            tag = intent?.getParcelableExtra(NfcAdapter.EXTRA_TAG)
            this.intent = intent
            isoDep = IsoDep.get(tag)
            isoDep?.connect()
            if (isoDep != null && isoDep!!.isConnected) {
                val getUid = isoDep?.transceive(bytes)
                isoDep?.close()
                val length = requireNotNull(getUid).size
                // Unlike the NfcB methods, the footer here is the final two bytes, and the reply
                // must be longer than 14 bytes.
                return if (getUid.size > 14
                    && getUid[length - 2] == NFcCmd.CMD_Footer[0]
                    && getUid[length - 1] == NFcCmd.CMD_Footer[1]
                ) {
                    val cardUId = ByteArray(8)
                    // The card number is bytes 8 to 15, which are passed to the listener as a hex
                    // string.
                    System.arraycopy(getUid, 8, cardUId, 0, cardUId.size)
                    val string = CodeUtil.bytesToHexString(cardUId)
                    LogUtils.i(logTag, "string"+string)
                    val bytesKind = ByteArray(2)
                    // The card kind is read from bytes 10 and 11, which lie inside the card-number
                    // slice copied above.
                    System.arraycopy(getUid, 10, bytesKind, 0, bytesKind.size)
                    val kind = CodeUtil.bytesToHexString(bytesKind)
                    if (kind == "6604") {
                        //6604 学生卡
                        readCardListener.onReadICCardSuccess(string, StatusCode.CARD_LCT_STUDENT.code)
                    } else if (kind == "6605") {
                        //6605 老人卡
                        readCardListener.onReadICCardSuccess(string, StatusCode.CARD_LCT_OLD.code)
                    } else if (kind.startsWith("66")) {
                        //  普通卡
                        readCardListener.onReadICCardSuccess(string, StatusCode.CARD_LCT_NORMAL.code)
                    } else {
                        // A kind without the 66 prefix reports a read failure through the
                        // listener, but the raw reply is still returned.
                        readCardListener.onReadCardState(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
                    }
                    getUid
                } else {
                    // When the length or footer check fails, null is returned and the listener is
                    // not called.
                    null
                }
            }
        } catch (e: Exception) {
            LogUtils.i(logTag, "nfc异常：${e.message}")
        }
        isoDep?.close()
        return null
    }

    /**
     * 通过NfcB发送指令，按LocalCmd帧尾校验，返回去掉末尾3字节的数据
     */
    @Throws(IOException::class)
    fun writeMsg(bytes: ByteArray): ByteArray? {
        var result: ByteArray? = null //最终返回值
        try {
            // Reconnects only when a handle exists but is closed. If no first call has set
            // nfcBTag, nothing is sent and null is returned.
            if (nfcBTag != null && !nfcBTag!!.isConnected) {
                tag = intent?.getParcelableExtra(NfcAdapter.EXTRA_TAG)
                this.intent = this.intent
                nfcBTag = NfcB.get(tag)
                nfcBTag?.connect()
            }
            if (nfcBTag != null && nfcBTag!!.isConnected) {
                val getUid = nfcBTag?.transceive(bytes)
                if (getUid != null) {
                    nfcBTag?.close()

                    val length = getUid!!.size
                    if (length < 3) {
                        return null
                    }

                    if (getUid[length - 3] == LocalCmd.CMD_Footer[0] && getUid[length - 2] == LocalCmd.CMD_Footer[1]) {
                        // A reply of exactly 3 bytes with a valid footer is returned whole rather
                        // than as an empty array.
                        if (length != 3) {
                            result = ByteArray(getUid.size - 3)
                            System.arraycopy(getUid, 0, result!!, 0, length - 3)
                        } else {
                            result = getUid
                        }
                    }
                    // A wrong footer leaves result null, so a non-matching reply returns null.
                    return result
                }
            }
        } catch (e: Exception) {
            LogUtils.i(logTag, "nfc异常：$e")
        }
        nfcBTag?.close()
        return null
    }

    /**
     * 通过NfcB发送指令，按NFcCmd帧尾3校验，返回去掉末尾3字节的数据
     */
    @Throws(IOException::class)
    fun writeMsg2(bytes: ByteArray): ByteArray? {
        var result: ByteArray? = null //最终返回值
        try {
            if (nfcBTag != null && !nfcBTag!!.isConnected) {
                tag = intent?.getParcelableExtra(NfcAdapter.EXTRA_TAG)
                this.intent = this.intent
                nfcBTag = NfcB.get(tag)
                nfcBTag?.connect()
            }
            if (nfcBTag != null && nfcBTag!!.isConnected) {
                val getUid = nfcBTag?.transceive(bytes)
                  nfcBTag?.close()
                val length = requireNotNull(getUid).size
                if (length < 3) {
                    return null
                }
                // Uses the same framing as writeMsg, but the footer is checked against NFcCmd's
                // third footer pair.
                if (getUid[length - 3] == NFcCmd.CMD_Footer3[0] && getUid[length - 2] == NFcCmd.CMD_Footer3[1]) {
                        if (length != 3) {
                            result = ByteArray(getUid.size - 3)
                            System.arraycopy(getUid, 0, result!!, 0, length - 3)
                        } else {
                            result = getUid
                        }
                }
                return result
            }
        } catch (e: Exception) {
            LogUtils.i(logTag, "nfc异常：$e")
        }
        nfcBTag?.close()
        return null
    }

}
