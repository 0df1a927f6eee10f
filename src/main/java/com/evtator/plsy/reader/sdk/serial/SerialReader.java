/*
 * Drives a card reader over a serial link: each command builds a byte array and exchanges it as a
 * type A frame through the SerialFrameImpl held in the inherited mFrame. A request starts with a
 * length byte, a command code and 0xFF, then its parameters. The first two bytes of the reply
 * decide the result. Negative frame-layer results pass through unchanged; -7 means an unexpected
 * reply, -9 a failure status and -12 a caller buffer that is too small.
 */
package com.evtator.plsy.reader.sdk.serial;

import android.util.Log;

import com.evtator.plsy.device.sdk.DeviceInfo;
import com.evtator.plsy.device.sdk.DeviceModel;
import com.evtator.plsy.reader.sdk.common.AuthWay;
import com.evtator.plsy.reader.sdk.common.Common;
import com.evtator.plsy.reader.sdk.common.CommonReader;
import com.evtator.plsy.reader.sdk.frame.serial.SerialFrameImpl;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SerialReader extends CommonReader {
	private static final String TAG = "SerialReader";
	
	private FileWriter mLogWriter;
	
	public SerialReader() {
		mFrame = new SerialFrameImpl();
	}
	
	/**
	 * Returns -103 without touching the port when authorisation goes by device model and the model
	 * is unknown; after a successful open the result comes from checkAuth(true).
	 */
	public int openDevice(String port, int baudrate) {
		
		if(isIs_debug()) {
			Log.d(TAG, "To openDevice("+port+","+baudrate+")");
		}
		if(Common.authWay.equals(AuthWay.BY_DEVMODEL) && DeviceInfo.getDeviceModel().equals(DeviceModel.UNKNOWN)) {
			return -103;
		}
		int ret = mFrame.open(port, baudrate);
		if(isIs_debug()) {
			Log.d(TAG, "openDevice ret="+ret);
		}
		if (ret < 0) {
			return ret;
		}
		return checkAuth(true);
	}
	
	public int closeDevice() {
		int ret = mFrame.close();
		if(mLogWriter != null) {
			try {
				mLogWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Writes only in debug mode; the log file is named with the time of the first write, opened
	 * once and kept open until closeDevice closes it.
	 */
	private void writeLog(String text) {
		if(!isIs_debug()) {
			return;
		}
		if(mLogWriter == null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String date = sdf.format(new Date(System.currentTimeMillis()));
				mLogWriter = new FileWriter("/sdcard/serialReader.log_"+date);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		try {
			mLogWriter.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int closeFieldStrength() {
		byte[] txData;
		byte[] rxData;
		txData = new byte[32];
		rxData = new byte[64];
		
		// Length byte: 4 here for the three bytes after it, one more than their count, the same
		// rule the other commands follow.
		txData[0] = 0x04;
		txData[1] = 0x38;
		txData[2] = (byte) 0xFF;
		txData[3] = (byte) 0xFF;
		
		int ret = mFrame.typeASendFrame(txData);
		if (ret < 0) {
			return ret;
		}
		
		ret = mFrame.typeARecvFrame(rxData);
		if (ret < 0) {
			return ret; 
		}

		// 0x56 then 0xFF gives success (0), 0x71 then 0xFF a failure status (-9), and any other
		// reply -7.
		if (rxData[0] == 0x56 && rxData[1] == (byte)0xFF) {
			return 0;
		} else if (rxData[0] == 0x71 && rxData[1] == (byte)0xFF) {
			return -9;
		} else {
			return -7;
		}
	}

	public int setSAMPower(int flag) {
		if(isIs_debug()) {
			Log.d(TAG, "setSAMPower("+flag+")");
		}
		byte[] txData;
		byte[] rxData;
		int ret = 0;
		txData = new byte[32];
		rxData = new byte[64];
		
		// Only 0 and 1 are accepted; anything else returns -10 before a frame is sent.
		if (!(flag == 0 || flag == 1))
			return -10;

		txData[0] = 0x04;
		txData[1] = (byte) 0x91;
		txData[2] = (byte) 0xFF;
		txData[3] = (byte) flag;
		
		ret = mFrame.typeASendFrame(txData);
		if (ret < 0) {
			return ret; 
		}
		
		ret = mFrame.typeARecvFrame(rxData);
		if (ret < 0) {
			return ret; 
		}
		
		if (rxData[0] == 0x56 && rxData[1] == (byte) 0xFF) {
			ret = 0;
		} else if (rxData[0] == 0x71 && rxData[1] == (byte) 0xFF) {
			ret =  -9;
		} else {
			ret = -7;
		}
		if(isIs_debug()) {
			Log.d(TAG, "ret="+ret);
		}
		return ret;
	}

	public int PSAMReadATR(byte CardNo, byte voltage, byte protocol, byte[] ATR) {
		byte[] txData;
		byte[] rxData;
		
		txData = new byte[32];
		rxData = new byte[64];
		
		txData[0] = 0x06;
		txData[1] = 0x32;
		txData[2] = (byte) 0xFF;
		txData[3] = CardNo;
		txData[4] = voltage;
		txData[5] = protocol;
		int ret = mFrame.typeASendFrame(txData);
		if(ret < 0) {
			return ret;
		}
		
		ret = mFrame.typeARecvFrame(rxData);
		if(ret < 0) {
			return ret;
		}
		
		// The reply must echo 0x32 and 0xFF and its received count must exceed four.
		if (rxData[0] == 0x32 && rxData[1] == (byte) 0xFF) {
			if (ret > 4) {
			} else
				return -9;
		} else
			return -7;
			
		// The ATR length is the received count less three, copied from offset 2; for example, a
		// count of 12 gives 9 bytes, or -12 if ATR is shorter.
		ret -= 3;
		if (ATR.length >= ret) {
		} else
			return -12;
			
		System.arraycopy(rxData, 2, ATR, 0, ret);
		return ret;
	}

	public int PSAMSendCMD(byte CardNo, byte[] moveCmd, byte[] moveData) {
		byte[] txData;
		byte[] rxData;
		
		txData = new byte[((TypeAHeader.length + 5) + moveCmd.length)];
		
		// The receive buffer is the caller's output size plus three, and the length byte counts
		// moveCmd plus four.
		rxData = new byte[moveData.length + 3];

		txData[0] = (byte) (moveCmd.length + 4);
		txData[1] = 0x33;
		txData[2] = (byte) 0xFF;
		txData[3] = CardNo;

		System.arraycopy(moveCmd, 0, txData, 4, moveCmd.length);
		
		
		int ret = mFrame.typeASendFrame(txData);
		if (ret < 0) {
			return ret;
		}
		
		ret = mFrame.typeARecvFrame(rxData);
		if (ret < 0) {
			return ret;
		}
		
		// As in PSAMReadATR, the reply must echo 0x33 and 0xFF, and its count less three bytes,
		// taken from offset 2, must fit in moveData.
		if (rxData[0] == 0x33 && rxData[1] == (byte) 0xFF) {
			if (ret > 4) {
			} else
				return -9;
		} else
			return -7;
		
		ret -= 3;
		if (moveData.length >= ret) {
		} else
			return -12;
			
		System.arraycopy(rxData, 2, moveData, 0, ret);

		return ret; 
	}

	public int PSAMPowerOff(byte CardNo) {
		byte[] txData;
		byte[] rxData;
		
		txData = new byte[32];
		rxData = new byte[64];

		txData[0] = 0x04;
		txData[1] = 0x34;
		txData[2] = (byte) 0xFF;
		txData[3] = CardNo;

		int ret = mFrame.typeASendFrame(txData);
		if (ret < 0) {
			return ret;
		}
		ret = mFrame.typeARecvFrame(rxData);
		if (ret < 0) {
			return ret;
		}
		
		if (rxData[0] == 0x34 && rxData[1] == (byte) 0xFF) {
		} else {
			return -7;
		}
		
		// After the echoed 0x34 and 0xFF, a third byte of 0xFF means success (0); anything else
		// returns -9.
		if (rxData[2] == (byte) 0xFF) {
			return 0; 
		} else
			return -9;
	}
}
