package com.evtator.plsy.reader.sdk.common;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.evtator.plsy.reader.sdk.frame.intf.IFrame;
import com.evtator.plsy.reader.sdk.intf.IReader;

/**
 * IReader over CommonReader's protocol on a given frame. Opening a port runs the licence check;
 * calls the protocol has no command for answer -15 (unsupported).
 */
public class CommonImpl implements IReader {
    private static final int UNSUPPORTED = -15;
    protected final CommonReader mReader = new CommonReader();
    private String mPortName = "";
    private int mBaudrate = 115200;
    private boolean mDebug;

    public void setFrame(IFrame frame) {
        mReader.setFrame(frame);
    }

    private IFrame frame() {
        return mReader.getFrame();
    }

    private int authorize(int openResult) {
        if (openResult < 0) return openResult;
        int err = mReader.checkAuth(true);
        return err != 0 ? err : openResult;
    }

    @Override
    public int SDT_OpenPort() {
        return SDT_OpenPort(mPortName, mBaudrate);
    }

    @Override
    public int SDT_ClosePort() {
        return frame().close();
    }

    @Override
    public int SDT_OpenPort(String port, int baudrate) {
        return authorize(frame().open(port, baudrate));
    }

    @Override
    public int SDT_OpenPort(UsbManager mUsbManager, UsbDevice device) {
        return authorize(frame().open(mUsbManager, device));
    }

    @Override
    public int SDT_OpenPort(BluetoothDevice bdevice) {
        return authorize(frame().open(bdevice));
    }

    @Override
    public int SDT_ReadNewAppMsg(byte[] mCard_Msg) {
        return mReader.ReadNewAppMsg(mCard_Msg);
    }

    @Override
    public int SDT_SelectIDCard(byte[] CardSNO) {
        return mReader.selectIDCard(CardSNO);
    }

    @Override
    public int SDT_FindIDCard(byte[] visionSW) {
        return mReader.findIDCard(visionSW);
    }

    @Override
    public int SDT_ReadBaseMsg(byte[] mCard_Msg) {
        return mReader.ReadBaseMsg(mCard_Msg);
    }

    @Override
    public int RTN_ReadBaseMsg(Info.IDCardInfo info) {
        int ret = mReader.Authenticate();
        if (ret < 0) return ret;
        byte[] msg = new byte[1344];
        ret = mReader.ReadBaseMsg(msg);
        return ret < 0 ? ret : Common.ParseBaseData(msg, info);
    }

    @Override
    public int RTN_ReadNewAppMsg(Info.MoreAddrInfo ForeginerInfo) {
        byte[] msg = new byte[1344];
        int ret = mReader.ReadNewAppMsg(msg);
        if (ret >= 0) ForeginerInfo.text = msg;
        return ret;
    }

    @Override
    public int SDT_ReadIINSNDN(byte[] IINSNDN) {
        return mReader.getIDCardCID(IINSNDN);
    }

    @Override
    public int SDT_ReadBaseFPMsg(byte[] mCard_Msg) {
        return mReader.ReadBaseFPMsg(mCard_Msg);
    }

    @Override
    public int RTN_ReadBaseFPMsg(Info.IDCardInfo dcardinfo) {
        int ret = mReader.Authenticate();
        if (ret < 0) return ret;
        byte[] msg = new byte[2368];
        ret = mReader.ReadBaseFPMsg(msg);
        return ret < 0 ? ret : Common.ParseBaseFPData(msg, dcardinfo);
    }

    @Override
    public Info.IDCardInfo DecodeBaseFPMsg(byte[] msg) {
        Info.IDCardInfo info = new Info.IDCardInfo();
        return Common.ParseBaseFPData(msg, info) == 0 ? info : null;
    }

    @Override
    public Info.IDCardInfo DecodeBaseMsg(byte[] totalid) {
        Info.IDCardInfo info = new Info.IDCardInfo();
        return Common.ParseBaseData(totalid, info) == 0 ? info : null;
    }

    @Override
    public void RTN_DecodeBaseMsg(byte[] rspData, Info.IDCardInfo dcardinfo) {
        Common.ParseBaseData(rspData, dcardinfo);
    }

    @Override
    public int RTN_GetBaseMsg(Info.IDCardInfo info) {
        return mReader.typeBGetBaseMsg(info);
    }

    @Override
    public int RTN_Authenticate() {
        return mReader.Authenticate();
    }

    @Override
    public int RTN_OpenSAM() {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_CloseSAM() {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_ResetSAM() {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_GetBatteryLevel() {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_SetTransmissionChannel(boolean IsNet) {
        return mReader.typeASetTransmissionChannel(IsNet);
    }

    @Override
    public int RTN_PauseReadcard() {
        return mReader.pauseReadcard();
    }

    @Override
    public int RTN_TypeACloseFieldStrength() {
        return mReader.closeFieldStrength();
    }

    @Override
    public int RTN_TypeAAuth(byte authMode, byte sectorAddr, byte KeyID, byte[] secMiyao) {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_TypeAReadBlockEncy(byte authMode, byte sectorAddr, byte KeyID, byte[] secMiyao, byte[] blockData) {
        return mReader.ReadBlockEncy(sectorAddr, authMode, KeyID, secMiyao, blockData);
    }

    @Override
    public int RTN_TypeAWriteBlockEncy(byte authMode, byte sectorAddr, byte KeyID, byte[] secMiyao, byte[] blockData) {
        return mReader.WriteBlockEncy(sectorAddr, authMode, KeyID, secMiyao, blockData);
    }

    @Override
    public int RTN_TypeAReadBlock(byte authMode, byte sectorAddr, byte[] blockData) {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_TypeAWriteBlock(byte authMode, byte sectorAddr, byte[] blockData) {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_TypeAWriteControl(byte authMode, byte sectorAddr, byte[] secMiyao, byte[] bSafeType, byte[] FlagData) {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_TypeAChangeValue(byte operMode, byte sectorAddr, byte KeyID, byte[] blockData) {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_TypeAReadValue(byte authMode, byte sectorAddr, byte[] IntData) {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_TypeAWriteValue(byte authMode, byte sectorAddr, byte[] blockData) {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_TypeATransferResume(byte authMode, byte sectorAddr, byte KeyID) {
        return UNSUPPORTED;
    }

    @Override
    public int SDT_TypeBBeepLed(int totalTime, int IntervalTime, int blinkCount) {
        return mReader.typeBBeepLed(totalTime, IntervalTime, blinkCount);
    }

    @Override
    public int RTN_TypeABeepLed(int beepTime, int ledTime, int blinkCount) {
        return mReader.typeABeepLed(beepTime, ledTime, blinkCount);
    }

    @Override
    public int RTN_TypeABeepLedNostop(int beepIntervalTime, int beepTime, int ledIntervalTime, int ledTime, int beepCount, int ledCount) {
        return mReader.typeABeepLedNostop(beepIntervalTime, beepTime, ledIntervalTime, ledTime, beepCount, ledCount);
    }

    @Override
    public int RTN_TypeASearch() {
        return mReader.typeAFindCard();
    }

    @Override
    public int RTN_TypeAGetDevCapabilities() {
        return mReader.typeAGetDevCapabilities();
    }

    @Override
    public int RTN_TypeAReadUltraLightCard(byte addr, byte[] data) {
        return mReader.readMifareUL(addr, data);
    }

    @Override
    public int RTN_TypeAWriteUltraLightCard(byte addr, byte[] data) {
        return mReader.writeMifareUL(addr, data);
    }

    @Override
    public int RTN_TypeAReadCID(byte[] CID) {
        return mReader.typeAReadCID(CID);
    }

    @Override
    public int RTN_TypeAReadBCardCID(byte[] CID) {
        return mReader.getIDCardCID(CID);
    }

    @Override
    public int RTN_TypeACpuActive() {
        return mReader.CPUCardActive();
    }

    @Override
    public int RTN_TypeACpuDeactive() {
        return mReader.CPUCardDeactive();
    }

    @Override
    public int RTN_TypeACpuAPDU(byte[] sendData, byte[] revData) {
        return mReader.CPUCardAPDU(sendData, revData);
    }

    @Override
    public int RTN_TypeAGetMcuVersion(byte[] Version) {
        return mReader.typeAReadVersion(Version);
    }

    @Override
    public int RTN_TypeACheckProgramCode(byte[] programCode) {
        return mReader.typeACheckProgramCode(programCode);
    }

    /** The photo format's decoder is the vendor's native code, which this build doesn't have. */
    @Override
    public Bitmap RTN_DecodeWlt(byte[] bufwlt) {
        return null;
    }

    @Override
    public int RTN_PSAMCard_ATRS(byte CardNo, byte voltage, byte protocol, byte[] ATR) {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_PSAMCard_PowerOff() {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_PSAMCard_SendCmd(byte[] cmdData, int dataLen, byte[] resData, int resLen) {
        return UNSUPPORTED;
    }

    @Override
    public void writeLog(String line) {
        ReaderLog.getInstance().writeLog(line);
    }

    @Override
    public int RTN_TypeASetMcuSleep() {
        return UNSUPPORTED;
    }

    @Override
    public int RTN_SetSAMPower(int flag) {
        return UNSUPPORTED;
    }

    @Override
    public int SDT_GetSAMStatus() {
        return mReader.GetSamStatus();
    }

    @Override
    public int SDT_GetSAMID(byte[] pucSAMID) {
        return mReader.GetSamId(pucSAMID);
    }

    @Override
    public int SDT_GetSAMIDToStr(Info.SAMIDInfo sAMIDInfo) {
        return mReader.GetSamId(sAMIDInfo);
    }

    @Override
    public String getSDKVersion() {
        return SDKVersion;
    }

    @Override
    public int smartLockOpen(int devID, byte keyID, byte keyChain) {
        return UNSUPPORTED;
    }

    @Override
    public int smartLockGetIMEI(byte[] devIMEI) {
        return UNSUPPORTED;
    }

    @Override
    public int setReadPackInterval(int time) {
        return frame().setReadPackInterval(time);
    }

    @Override
    public int getBaudrate() {
        return mBaudrate;
    }

    @Override
    public void setBaudrate(int baudrate) {
        mBaudrate = baudrate;
    }

    @Override
    public String getPortName() {
        return mPortName;
    }

    @Override
    public void setPortName(String port) {
        mPortName = port;
    }

    @Override
    public void SDT_SetPortParam(String port, int baudrate) {
        mPortName = port;
        mBaudrate = baudrate;
    }

    @Override
    public boolean isDebug() {
        return mDebug;
    }

    @Override
    public void setDebug(boolean is_debug) {
        mDebug = is_debug;
        mReader.setIs_debug(is_debug);
        frame().setDebug(is_debug);
    }
}
