package com.evtator.plsy.reader.sdk.intf;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.evtator.plsy.reader.sdk.common.Info;

/**
 * Success codes differ between methods: some notes give 0, others 144 (0x90) or 232, so compare
 * each result against that method's own contract.
 */
public interface IReader {
	/**
	 * @return =0,成功，其他失败
	 */
	public int SDT_OpenPort();
	/**
	 * 
	 * @return =0,成功，其他失败
	 */
	public int SDT_ClosePort();
	
	/**
	 * 打开串口通道
	 * @param port   串口名
	 * @param baudrate   波特率
	 * @return =0,成功，其他失败
	 */
	public int SDT_OpenPort(String port,int baudrate);
	
	/**
	 * 打开usb通道
	 * @return  =0,成功，其他失败
	 */
	public int SDT_OpenPort(UsbManager mUsbManager,UsbDevice device);
	
	/**
	 * Bluetooth counterpart of the serial and USB SDT_OpenPort overloads.
	 */
	public int SDT_OpenPort(BluetoothDevice bdevice);
	/**
	 * 读取最新身份证或外国人永久居留证或港澳台居住证 
	 * @param mCard_Msg:居民身份证128信息帧   外国人永久居留证256信息帧  港澳台居住证600信息帧  指纹240信息帧
	 * @return  =0,成功，其他失败
	 */
	public int SDT_ReadNewAppMsg( byte[] mCard_Msg);
	
	/**
	 * 选中身份证
	 * @param CardSNO:四字节
	 * @return =0,成功，其他失败
	 */
	public int SDT_SelectIDCard(byte[] CardSNO);
	/**
	 * 检索身份证
	 * @param visionSW
	 * @return  =0,成功，其他失败
	 */ 
	public int SDT_FindIDCard(byte[] visionSW);
	
	/**
	 * 读取基本信息
	 * @param mCard_Msg:128字节信息帧
	 * @return  =0,成功，其他失败
	 */
	public int SDT_ReadBaseMsg(byte[] mCard_Msg);
	
	/**
	 * 读取基本及相片信息
	 */
	
	public int RTN_ReadBaseMsg(Info.IDCardInfo info);
	
	/**读取外国人永久居留证、港澳台居住证信息
	*@param ForeginerInfo
	*@return: =0x90,成功，其他失败
	*/
	public int RTN_ReadNewAppMsg(Info.MoreAddrInfo ForeginerInfo);
	
	/**读取IINSNDN
	 * @param IINSNDN
	 */
	public int SDT_ReadIINSNDN(byte[] IINSNDN);
	/**读取指纹信息，=256字节身份证信息帧+指纹
	 * @return =0,成功，其他失败
	 */
	public int SDT_ReadBaseFPMsg(byte[] mCard_Msg);
	
	/**
	 * 读取指纹信息，结构体赋值身份证信息和指纹信息
	 * @param dcardinfo  身份证信息和指纹信息
	 * @return =144,正确，其他错误
	 */
	public int RTN_ReadBaseFPMsg(Info.IDCardInfo dcardinfo);
	
	/**
	 * 仅对指纹信息解码,array  = totaldate+finger1.length+finger1+finger2.length+finger2
	 */
	public Info.IDCardInfo DecodeBaseFPMsg(byte[] msg);
	
	/**
	 * 仅对身份证信息解码,array = totalid
	 */
	public Info.IDCardInfo DecodeBaseMsg(byte[] totalid);
	
	/**
	 * 解码身份证信息到dcardinfo
	 * @param rspData
	 * @param dcardinfo
	 */
	public void RTN_DecodeBaseMsg(byte[] rspData, Info.IDCardInfo dcardinfo);
	
	
	/**
	 * 读取身份证基本信息
	 */
	public int RTN_GetBaseMsg(Info.IDCardInfo info);
	
	public int RTN_Authenticate();
	
	
	/**openSAMSLOTs =232,成功,  其他 失败
	 */
	public int RTN_OpenSAM();
	
	/**
	 * 断开SAM卡
	 * @return =144,断开成功；其他:失败
	 */
	public int RTN_CloseSAM();
	
	/**
	 * SAM卡热复位
	 * @return =0,成功；其他:失败
	 */
	public int RTN_ResetSAM();
	
	/**
	 * @return =0,成功；其他:失败
	 */
	public int RTN_GetBatteryLevel();
	
	/**
	 * function:设置传输通道
	 * @param IsNet true 串口/usb。false:蓝牙
	 * @return =144,成功；=240:设置失败
	 */
	public int RTN_SetTransmissionChannel(boolean IsNet);
	
	/**
	 * 设置身份证暂停
	 * @return =144,成功；其他:失败
	 */
	public int RTN_PauseReadcard();
	
	/**
	 * 关闭天线射频
	 */
	public int RTN_TypeACloseFieldStrength();
	/**
	 * @param authMode authMode =0x60 ：A密钥验证
	            authMode =0x61 ：B密钥验证
	* @param sectorAddr
	* @param secMiyao
	* @return =0,验证成功；其他验证失败
	 */
	public int RTN_TypeAAuth(byte authMode, byte sectorAddr, byte KeyID, byte[] secMiyao);
	/**
	 * 带设置KEY的读卡块的密码验证
	 * @param authMode authMode =0x60 ：A密钥验证
	            authMode =0x61 ：B密钥验证
	* @param sectorAddr
	* @param secMiyao 6字节
	* @param blockData 16字节
	* @return =0,读密码成功，大于0 有效字节数，其他 失败
	* */
	public int RTN_TypeAReadBlockEncy(byte authMode, byte sectorAddr, byte KeyID, byte[] secMiyao, byte[] blockData);
	/**
	 * 带设置KEY写卡块的验证，参数可参考RTN_TypeAReadBlockEncy
	 * @param authMode
	* @param sectorAddr
	* @param secMiyao
	* @param blockData 16字节
	* @return =0,成功；其他失败
	* */
	public int RTN_TypeAWriteBlockEncy(byte authMode, byte sectorAddr, byte KeyID,byte[] secMiyao,byte[] blockData);
	/** 使用卡内读取密码读取块
	 * @param authMode
	* @param sectorAddr
	* @param blockData
	* @return >0,标记有效字节数；其他失败
	* */
	public int RTN_TypeAReadBlock(byte authMode, byte sectorAddr, byte[] blockData);
	/** 使用卡内写密码写块
	 * @param authMode
	* @param sectorAddr
	* @param blockData
	* */
	public int RTN_TypeAWriteBlock(byte authMode, byte sectorAddr, byte[] blockData);
	/**使用卡内密码更改密码或者控制字信息
	 * @param authMode
	* @param sectorAddr
	* @param secMiyao  新密码数组，6字节，
	* @param bSafeType  新的安全设置，4字节，安全设置根据控制字的位获取，
	* @param FlagData
	* @return  0,成功，其他失败
	 */
	public int RTN_TypeAWriteControl(byte authMode, byte sectorAddr, byte[] secMiyao,byte[] bSafeType, byte[] FlagData);
	/**
	* @param sectorAddr
	* @param blockData
	* @return 0,成功，其他失败
	 */
	public int RTN_TypeAChangeValue(byte operMode, byte sectorAddr, byte KeyID, byte[] blockData);
	/**
	* @param authMode
	* @param sectorAddr
	* @param IntData
	* @return  0,成功，其他失败
	 */
	public int RTN_TypeAReadValue(byte authMode, byte sectorAddr, byte[] IntData);
	
	/**
	 * @param authMode
	* @param sectorAddr
	* @param blockData
	* @return  0,成功，其他失败
	 */
	public int RTN_TypeAWriteValue(byte authMode, byte sectorAddr, byte[] blockData);
	
	/**
	* @param authMode
	* @param sectorAddr
	* @param KeyID
	* @return  0,成功，其他失败
	 */
	public int RTN_TypeATransferResume(byte authMode, byte sectorAddr, byte KeyID);
	
	/**
	 * These beep/LED calls take different parameter sets. The TypeB one takes a total time and an
	 * interval, while the TypeA ones take separate beep and LED times.
	 */
	public int SDT_TypeBBeepLed(int totalTime,int IntervalTime,int blinkCount);
	public int RTN_TypeABeepLed(int beepTime,int ledTime,int blinkCount);
	public int RTN_TypeABeepLedNostop(int beepIntervalTime,int beepTime,int ledIntervalTime,int ledTime,
			 int beepCount,int ledCount);
	
	/**
	 * 搜索mifrare卡
	 * @return  =50,midfrare卡，=38 ultralight 卡号7字节，其他
	 */
	public int RTN_TypeASearch();
	
	/**
	* 获取设备能力
	 */
	public int RTN_TypeAGetDevCapabilities();
	
	/**
	* @param addr
	* @param data
	* @return  上翼数据16字节
	 */
	public int RTN_TypeAReadUltraLightCard(byte addr, byte[] data);
	/**
	* @param addr
	* @param data
	* @return =0,成功，其他失败
	 */
	public int RTN_TypeAWriteUltraLightCard(byte addr, byte[] data);
	
	/**读取CPU A型 卡UID
	* @param CID
	* @return  =0 ，成功，其他失败
	 */
	public int RTN_TypeAReadCID(byte[] CID);
	/**读取UID
	* @param CID
	* @return =0,成功，其他失败
	 */
	public int RTN_TypeAReadBCardCID(byte[] CID);
	
	/**复位TypeA CPU卡
	* @return  =0,成功，其他失败
	 */
	public int RTN_TypeACpuActive();
	
	/**	 TypeA CPU 卸电
	* @return =144,成功，其他失败
	 */
	public int RTN_TypeACpuDeactive();
	
	/** TypeA CPU应用APDU
	* @param sendData
	* @param revData
	* @return  =144 成功，其他失败
	 */
	public int RTN_TypeACpuAPDU(byte[] sendData,byte[] revData);
	
	
	/**获取固件接口
	* @param Version 字节数组，存储固件版本
	* @return =144,成功，其他失败
	 */
	public int RTN_TypeAGetMcuVersion(byte[] Version);
	
	public int RTN_TypeACheckProgramCode(byte[] programCode);
	
	public Bitmap RTN_DecodeWlt(byte[] bufwlt) ;
	
	public int RTN_PSAMCard_ATRS(byte CardNo, byte voltage, byte protocol,
			byte[] ATR);
	
	public int RTN_PSAMCard_PowerOff();
	
	public int RTN_PSAMCard_SendCmd(byte[] cmdData,int dataLen,byte[] resData,int resLen);
	
	public void writeLog(String line);
	public int RTN_TypeASetMcuSleep();
	
	public int RTN_SetSAMPower(int flag);
	public int SDT_GetSAMStatus();
	public int SDT_GetSAMID(byte[] pucSAMID);
	public int SDT_GetSAMIDToStr(Info.SAMIDInfo sAMIDInfo);
	public String getSDKVersion();
	
	public int smartLockOpen(int devID,byte keyID,byte keyChain);
	
	public int smartLockGetIMEI(byte[] devIMEI);
	
	public int setReadPackInterval(int time);
	
	public int getBaudrate();

	public void setBaudrate(int baudrate);

	public String getPortName();

	public void setPortName(String port);
	
	public void SDT_SetPortParam(String port,int baudrate);
	
	public boolean isDebug();
	public void setDebug(boolean is_debug);
	
	/**
	 * Interface fields are implicitly public static final. This string constant is inlined into
	 * callers at compile time, so callers must be rebuilt to see a new value.
	 */
	String SDKVersion = "V2.7.7";
}
