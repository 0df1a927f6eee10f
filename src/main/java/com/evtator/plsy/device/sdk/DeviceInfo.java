/*
 * Exposes device identity, peripheral power control and USB storage discovery as static helpers
 * over a native library. The model, CPU serial and terminal serial come from native calls, and the
 * model is cached once known. The power helpers choose a command by model and run it through
 * Shell, printing any IOException rather than passing it on. Mount points are found either by
 * reflecting over StorageManager volumes or by parsing the output of the mount command.
 */
package com.evtator.plsy.device.sdk;

import android.content.Context;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {

	private static final String TAG="DeviceInfo";
	static {
		// Loading in the static initializer makes the native methods below usable from the first
		// access to the class.
		System.loadLibrary("devinfo");
	}

	/**
	 * UNKNOWN means "not resolved yet", so while the native call keeps returning UNKNOWN it is
	 * queried again on every getDeviceModel call.
	 */
	private static DeviceModel mDeviceModel = DeviceModel.UNKNOWN;

	private static native int GetDeviceModel();
	private static native String GetCpuSerial();
	private static native String GetTermSn();
	public static native int SerialToUSB();
	public static native int USBToSerial();
	
	public static DeviceModel getDeviceModel()
	{
		if(mDeviceModel.equals(DeviceModel.UNKNOWN))
		{
			mDeviceModel = DeviceModel.valueOf(GetDeviceModel());
		}
		return mDeviceModel;
	}

	public static String getCpuSerial(){
		// Newline characters are removed from the native serial; a null serial stays null.
		return GetCpuSerial()==null?null:GetCpuSerial().replaceAll("\n", "");
	}

	public static String getTermSn(){
		return GetTermSn();
	}

	/**
	 * Returns the MD5 of the terminal serial as 32 lowercase hex digits in four dash-separated
	 * groups of eight, or null when there is no serial. A negative byte such as -1 prints as "ff"
	 * under %02x, so every group is exactly eight characters.
	 */
	public static String getTermSnMd5(){
		String termsn = GetTermSn();
		if(termsn != null){
			try {
				MessageDigest md5=MessageDigest.getInstance("MD5");
				md5.update(termsn.getBytes());
				byte[] v=md5.digest();
		        String termSnMD5 = String.format("%02x%02x%02x%02x-%02x%02x%02x%02x-%02x%02x%02x%02x-%02x%02x%02x%02x", v[0],v[1],v[2],v[3],
		            v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15]);
				return termSnMD5;
			} catch (NoSuchAlgorithmException e) {
			}
		}
		
		return null;
	}

		
	public static String getDevModelMd5(){
		// The model is read straight from the native call here, not from the cached field.
		String devModelStr = DeviceModel.toString(DeviceModel.valueOf(GetDeviceModel()));
		String devModelMd5 = null;
		if(devModelStr != null){
			try {
				MessageDigest md5=MessageDigest.getInstance("MD5");
				Log.d(TAG, "devModelStr is " + devModelStr);
				md5.update(devModelStr.getBytes());
				byte[] v=md5.digest();
				devModelMd5 = String.format("%02x%02x%02x%02x-%02x%02x%02x%02x-%02x%02x%02x%02x-%02x%02x%02x%02x", v[0],v[1],v[2],v[3],
		            v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15]);
				Log.d(TAG, "devModelMd5 is " + devModelMd5);
				return devModelMd5;
			} catch (NoSuchAlgorithmException e) {
			}
		}	
		
		return null;
	}
	
	/**
	 * On an iDR410, two GPIO lines are each set to 1 through the client command; every other model
	 * sends a single card reader on command instead.
	 */
	public static void PowerOnReader() {
		DeviceModel deviceModel = getDeviceModel();
		try {
			if(deviceModel.equals(DeviceModel.iDR410) )
			{
				Shell.exec_cmd_forground("evtator_client \"CLIENT_KEY_PLACEHOLDER echo 1 > /sys/class/gpio_sw/PG1/data\""
						,0);
				
				Shell.exec_cmd_forground("evtator_client \"CLIENT_KEY_PLACEHOLDER echo 1 > /sys/class/gpio_sw/PA12/data\""
						,0);
			}
			else
			{
				Shell.exec_cmd_forground("evtator_client \"CLIENT_KEY_PLACEHOLDER @@CMD_CARDREADER_ON\""
						,0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors PowerOnReader, writing 0 to the same two GPIO lines or sending the card reader off
	 * command.
	 */
	public static void PowerOffReader() {
		DeviceModel deviceModel = getDeviceModel();
		try {
			if(deviceModel.equals(DeviceModel.iDR410) )
			{
				Shell.exec_cmd_forground("evtator_client \"CLIENT_KEY_PLACEHOLDER echo 0 > /sys/class/gpio_sw/PG1/data\""
						,0);
				
				Shell.exec_cmd_forground("evtator_client \"CLIENT_KEY_PLACEHOLDER echo 0 > /sys/class/gpio_sw/PA12/data\""
						,0);
			}
			else
			{
				Shell.exec_cmd_forground("evtator_client \"CLIENT_KEY_PLACEHOLDER @@CMD_CARDREADER_OFF\""
						,0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of these six helpers sends one fixed command regardless of model and only prints an
	 * IOException.
	 */
	public static void PowerOnFinger() {
		try {
			Shell.exec_cmd_forground("evtator_client \"CLIENT_KEY_PLACEHOLDER @@CMD_FINGER_ON\""
					,0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void PowerOffFinger() {
		try {
			Shell.exec_cmd_forground("evtator_client \"CLIENT_KEY_PLACEHOLDER @@CMD_FINGER_OFF\""
					,0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void PowerOnBarcode() {
		try {
			Shell.exec_cmd_forground("evtator_client \"CLIENT_KEY_PLACEHOLDER @@CMD_BARCODE_ON\""
					,0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void PowerOffBarcode() {
		try {
			Shell.exec_cmd_forground("evtator_client \"CLIENT_KEY_PLACEHOLDER @@CMD_BARCODE_OFF\""
					,0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void PowerOnScreen() {
		try {
			Shell.exec_cmd_forground("evtator_client \"CLIENT_KEY_PLACEHOLDER @@CMD_SCREEN_ON\""
					,0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void PowerOffScreen() {
		try {
			Shell.exec_cmd_forground("evtator_client \"CLIENT_KEY_PLACEHOLDER @@CMD_SCREEN_OFF\""
					,0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defaults to USB and matches substrings of the model's string form. The SERIAL names are
	 * checked first, so a model whose string contained both iDR420 and iDR500 would report SERIAL.
	 */
	public static ReaderType getReaderType(){
		ReaderType type = ReaderType.USB;
		DeviceModel deviceModel = getDeviceModel();
		
		if(DeviceModel.toString(deviceModel).contains("iDR420")
			|| DeviceModel.toString(deviceModel).contains("CI-14T")){
			type = ReaderType.SERIAL;
		}
		else if(DeviceModel.toString(deviceModel).contains("iDR500") || 
				DeviceModel.toString(deviceModel).contains("iDR410")){
			type = ReaderType.CCID;
		}
		
		return type;
	}

	/**
	 * Only the six models listed here count as dual-camera.
	 */
	public static boolean isDualCamDevice(){
		DeviceModel deviceModel = getDeviceModel();
		
		return (deviceModel.equals(DeviceModel.RK3288iDR710_D) || 
				deviceModel.equals(DeviceModel.RK3288DW) || 
				deviceModel.equals(DeviceModel.RK3288iDR700_Y2) || 
				deviceModel.equals(DeviceModel.RK3288iDR767_R) || 
				deviceModel.equals(DeviceModel.RK3288iDR768_R) || 
				deviceModel.equals(DeviceModel.RK3288iDR900_DAT_1));
	}

	/**
	 * Returns an empty string for any model whose name matches none of the patterns. "iDR76"
	 * matches every name containing it, such as iDR767 or iDR768.
	 */
	public static String getSerialDeviceNameFor1911A() {
		DeviceModel deviceModel = getDeviceModel();
		String deviceName = "";
		if(DeviceModel.getName(deviceModel).contains("iDR710")){
			deviceName = "/dev/ttyS1";
		}else if(DeviceModel.getName(deviceModel).contains("iDR600")||DeviceModel.getName(deviceModel).contains("iDR610-G")||DeviceModel.getName(deviceModel).contains("iDR76")){
			deviceName = "/dev/ttyS3";
		}
		return deviceName;
	}
	/**
	 * Descends one level when the last path segment contains USB_DISK or usb_disk and that
	 * directory holds exactly one entry, which is itself a directory. For example, ".../USB_DISK0"
	 * containing only "udisk0" becomes ".../USB_DISK0/udisk0". A path ending in a separator has an
	 * empty last segment and comes back unchanged.
	 */
	private static String getCorrectPath(String path)
	{
		if(!TextUtils.isEmpty(path))
		{
			String lastName = path.substring(path.lastIndexOf(File.separator)+1, path.length());
			if(!TextUtils.isEmpty(lastName)&&(lastName.contains("USB_DISK")||lastName.contains("usb_disk")))
			{
				File file = new File(path);
				if(file.exists()&&file.listFiles().length==1&&file.listFiles()[0].isDirectory())
				{
					String correctPaht = file.listFiles()[0].getAbsolutePath();
					return correctPaht;
				}
			}
			
		}
		return path;
	}
	/**
	 * get mountPaths by StorageMananger
	 * @param context
	 * @return List<String> mountPathList
	 */
	public static List<String> getPathListByStorageManager(Context context)
	{
		List<String> mountPathList = new ArrayList<String>();
		try {	
	        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
	        // getVolumeList is looked up by name, so if it is absent the outer catch prints the
	        // error and an empty list is returned.
	        Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
	        getVolumeList.setAccessible(true);
	        Object[] volumes = (Object[]) getVolumeList.invoke(storageManager);
	        if (volumes != null) {
	            int count = volumes.length;
	            for(int i=0;i<count;i++)
	            {
	            	// Errors are caught per volume, so one volume that fails to answer does not
	            	// drop the others from the list.
	            	try {
	            		String path = (String) volumes[i].getClass().getMethod("getPath").invoke(volumes[i]);
						boolean isRemovable = (Boolean) volumes[i].getClass().getMethod("isRemovable").invoke(volumes[i]);
						String state = (String) volumes[i].getClass().getMethod("getState").invoke(volumes[i]);
						
						// Only removable volumes in the "mounted" state whose path contains
						// usb_storage are kept.
						if (isRemovable && "mounted".equalsIgnoreCase(state)&&path.contains("usb_storage")) {
							mountPathList.add(getCorrectPath(path));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return mountPathList;
	}
	
	/**
	 * get mountPaths by invoking mount command
	 */
	public static List<String> getPathByMount(){
		List<String> mountPathList = new ArrayList<String>();
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		try {
			inputStream = Runtime.getRuntime().exec("mount").getInputStream();
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			String paths;
			
			while ((paths = bufferedReader.readLine()) != null) {
				// A line is skipped if it contains any listed substring, is empty, or lacks
				// usb_storage.
				if(paths.contains("proc")||paths.contains("tmpfs")
						||paths.contains("media")||paths.contains("asec")
						||paths.contains("secure")||paths.contains("system")
						||paths.contains("cache")||paths.contains("sys")
						||paths.contains("data")||paths.contains("shell")
						||paths.contains("root")||paths.contains("acct")
						||paths.contains("misc")||paths.contains("obb")||TextUtils.isEmpty(paths)|| !(paths.contains("usb_storage")))
				{
					continue;
				}
				else
				{
					// The second space-separated field is taken as the mount point. For example,
					// "/dev/block/sda1 /mnt/usb_storage/USB_DISK0 vfat rw" gives
					// "/mnt/usb_storage/USB_DISK0".
					String[] mountPath = paths.split(" ");
					if(mountPath!=null&&mountPath.length>1)
					{
						String correct_paht = mountPath[1];
						if(correct_paht!=null)
						{
							// The same mount point reported on several lines is added once.
							if(!mountPathList.contains(correct_paht))
							{
								mountPathList.add(mountPath[1]);
							}	
						}						
					}										
				}				
			}
		} catch (Exception e) {
			// On any failure, the paths gathered before the error are still returned.
			e.printStackTrace();
		}
		
		return mountPathList;		
	}
}
