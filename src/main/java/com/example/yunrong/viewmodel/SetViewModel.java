/*
 * Holds the state of a settings screen: a SetModel in LiveData, dropdown adapters built from
 * attached USB devices, and a site list for name-to-id lookup. Radio-button handlers and the USB
 * scan change the current SetModel in place and then set it again so observers are notified.
 * setUsbDevices sorts devices by first interface class into camera, printer, reader and other
 * lists, fills device addresses from those lists and saved preferences, then posts new adapters.
 * User-id text goes into a PublishSubject, and messages for that field go out through their own
 * LiveData. setSetModelMutable must run before setUsbDevices or the change handlers, since they
 * dereference the current model.
 */
package com.example.yunrong.viewmodel;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.yunrong.App;
import com.example.yunrong.R;
import com.example.yunrong.lib.util.UsbDeviceUtil;
import com.example.yunrong.lib.weight.WeightType;
import com.example.yunrong.model.SetModel;
import com.example.yunrong.model.Site;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class SetViewModel  extends ViewModel {


    private MutableLiveData<ArrayAdapter<String>> mArrayAdapterCamera = new MutableLiveData<>();
    private MutableLiveData<ArrayAdapter<String>> mArrayAdapterPrinter = new MutableLiveData<>();
    private MutableLiveData<ArrayAdapter<String>> mArrayAdapterWeight = new MutableLiveData<>();
    private MutableLiveData<ArrayAdapter<String>> mArrayAdapterReader = new MutableLiveData<>();
    private MutableLiveData<ArrayAdapter<String>> mArrayAdapterAddress = new MutableLiveData<>();
    private MutableLiveData<ArrayAdapter<String>> mArrayAdapterWeightModel = new MutableLiveData<>();


    /**
     * Devices whose first interface is not printer, HID or video; this list backs the weight
     * dropdown.
     */
    private List<String> mUsbDevices = new ArrayList<>();
    private List<String> mUsbDevicesCamera = new ArrayList<>();
    private List<String> mUsbDevicesPrinter = new ArrayList<>();
    private List<String> mUsbDevicesReader = new ArrayList<>();





    private  MutableLiveData<SetModel> mSetModelMutable=new MutableLiveData<>();



    /**
     * Searched by getSiteIdByName; filled from outside through this public field.
     */
    public List<Site> mSiteList=new ArrayList<>();
    public List<String> mWeightModel=new ArrayList<>();



    /**
     * Carries the message for the user-id field, either a fixed supplier-not-found text or a
     * caller-supplied one.
     */
    private MutableLiveData<String>  mErrorUserIdMsg=new MutableLiveData<>();
    public MutableLiveData<String> getErrorUserIdMsg(){
        return  mErrorUserIdMsg;
    }

    /**
     * Linear scan that returns the id of the first site whose name equals the argument exactly,
     * case included; returns null when nothing matches, including a null name.
     */
    public String getSiteIdByName(String name) {

       for (int i=0;i<mSiteList.size();i++)
       {
           Site s=mSiteList.get(i);
           if(s.mySiteName.equals(name))
           {
               return String.valueOf(s.id);
           }
       }
        return null;
    }

    public void showUserError()
    {
        mErrorUserIdMsg.setValue("供应商不存在");
    }
    public void showUserError(String msg)
    {
        mErrorUserIdMsg.setValue(msg);
    }
    /**
     * Matches a text-changed binding; each edit pushes the full current text to the subject, and a
     * PublishSubject delivers it only to subscribers present at that moment.
     */
    public void onUserIdChanged(CharSequence s, int start, int before, int count) {
        verifyUserIdPublisher.onNext(s.toString());
    }

    public  MutableLiveData<SetModel> getSetModelMutable()
    {
        return mSetModelMutable;
    }

    /**
     * The user id is emitted before the model is published; TextUtils.isEmpty skips both null and
     * empty ids.
     */
    public void setSetModelMutable(SetModel setModel)
    {  if(!TextUtils.isEmpty(setModel.realmGet$userId()) )
            verifyUserIdPublisher.onNext(setModel.realmGet$userId());

        mSetModelMutable.setValue(setModel);}



    /**
     * The USB button selects type 0; any other id, including -1 when the group is cleared, selects
     * 1.
     */
    public void PrinterChange(RadioGroup group, int checkedId)
    {
        if(checkedId==R.id.rb_usb_printer)
            mSetModelMutable.getValue().realmSet$PrinterType(0);
        else mSetModelMutable.getValue().realmSet$PrinterType(1);

        // The model was changed in place, so it is set again to make observers fire.
        mSetModelMutable.setValue(mSetModelMutable.getValue());
    }

    public void LabelPrinterChange(RadioGroup group, int checkedId)
    {
        if(checkedId==R.id.rb_usb_label_printer)
            mSetModelMutable.getValue().realmSet$LabelPrinterType(0);
        else mSetModelMutable.getValue().realmSet$LabelPrinterType(1);

        mSetModelMutable.setValue(mSetModelMutable.getValue());
    }

    public void WeightChange(RadioGroup group, int checkedId)
    {   if(checkedId==R.id.rb_usb_weight)
            mSetModelMutable.getValue().realmSet$WeightType(0);
        else mSetModelMutable.getValue().realmSet$WeightType(1);

        mSetModelMutable.setValue(mSetModelMutable.getValue());
    }




    public MutableLiveData<ArrayAdapter<String>> getArrayAdapterCamera()
    {
        return mArrayAdapterCamera;
    }

    public MutableLiveData<ArrayAdapter<String>> getArrayAdapterPrinter()
    {
        return mArrayAdapterPrinter;
    }

    public MutableLiveData<ArrayAdapter<String>> getArrayAdapterWeight()
    {
        return mArrayAdapterWeight;
    }

    public MutableLiveData<ArrayAdapter<String>> getArrayAdapterReader()
    {
        return mArrayAdapterReader;
    }

    public MutableLiveData<ArrayAdapter<String>> getArrayAdapterWeightModel()
    {
        return mArrayAdapterWeightModel;
    }
    public MutableLiveData<ArrayAdapter<String>> getArrayAdapterAddress()
    {
        return mArrayAdapterAddress;
    }



    private LifecycleProvider<FragmentEvent> mLifecycleProvider;
    /**
     * Receives user-id text from onUserIdChanged and setSetModelMutable.
     */
    PublishSubject<String> verifyUserIdPublisher = PublishSubject.create();

    public void setLifecycleProvider(LifecycleProvider<FragmentEvent> lifecycleProvider) {
        mLifecycleProvider = lifecycleProvider;
    }
    public  void setUsbDevices(List<UsbDevice> list)
    {
        // All four lists are cleared first so a repeated scan does not keep stale or duplicate
        // entries.
        mUsbDevices.clear();
        mUsbDevicesCamera.clear();
        mUsbDevicesPrinter.clear();
        mUsbDevicesReader.clear();
        for(UsbDevice device:list)
        {
                   String deviceString= UsbDeviceUtil.parseDeviceToSetString(device);
                   // A device with no interfaces lands in no list and so appears in no dropdown.
                   if(device.getInterfaceCount()>0) {
                       // USB interface class: 7 printer, 3 HID (reader), 14 video (camera)
                       switch (device.getInterface(0).getInterfaceClass()) {
                           case UsbConstants.USB_CLASS_PRINTER:
                               mUsbDevicesPrinter.add(deviceString);
                               break;
                           case UsbConstants.USB_CLASS_HID:
                               mUsbDevicesReader.add(deviceString);
                               break;
                           case UsbConstants.USB_CLASS_VIDEO:
                               mUsbDevicesCamera.add(deviceString);
                               break;
                           default:
                               mUsbDevices.add(deviceString);
                       }
                   }
        }

        // The camera address becomes the first camera found, or empty when there is none.
        if(mUsbDevicesCamera==null||mUsbDevicesCamera.size()==0)
        {
            mSetModelMutable.getValue().realmSet$LocalCameraAddress("");
        }else
        mSetModelMutable.getValue().realmSet$LocalCameraAddress(mUsbDevicesCamera.get(0));

        // With no printer, both the printer and label printer addresses are cleared.
        if(mUsbDevicesPrinter==null||mUsbDevicesPrinter.size()==0) {
            mSetModelMutable.getValue().realmSet$PrinterAddress("");
            mSetModelMutable.getValue().realmSet$LabelPrinterAddress("");
        }
        else
        {
            // With no saved printer preference the first printer is chosen; with one saved, the
            // second is chosen only if at least two exist. For example, one printer plus a saved
            // value leaves PrinterAddress unchanged.
            if(SharedPreferencesUtil.getValue("printer","").equals("")) {
                if(mUsbDevicesPrinter.size()>=1)
                    mSetModelMutable.getValue().realmSet$PrinterAddress(mUsbDevicesPrinter.get(0));
            }
            else if(mUsbDevicesPrinter.size()>1)
                mSetModelMutable.getValue().realmSet$PrinterAddress(mUsbDevicesPrinter.get(1));
        }


        // The weight address is reset on every scan whatever devices were found.
        mSetModelMutable.getValue().realmSet$WeightAddress("");


        if(mUsbDevicesReader==null||mUsbDevicesReader.size()==0)
        {
            mSetModelMutable.getValue().realmSet$RfIdAddress("");
        }
        else
        {
            // A saved reader address takes priority over the first detected reader, even if that
            // address is not among the detected readers.
            if(SharedPreferencesUtil.getValue("RfIdAddress","").equals(""))
             mSetModelMutable.getValue().realmSet$RfIdAddress(mUsbDevicesReader.get(0));
            else
             mSetModelMutable.getValue().realmSet$RfIdAddress(SharedPreferencesUtil.getValue("RfIdAddress","") );
        }


        mSetModelMutable.setValue(mSetModelMutable.getValue());


        // Rebuilt from every WeightType constant in declaration order, using each one's name
        // field.
        mWeightModel.clear();
        for(WeightType weightType:WeightType.values())
            mWeightModel.add(weightType.name);


        // New adapters are posted on each scan, so observers receive a new instance every time.
        mArrayAdapterWeightModel.setValue(new ArrayAdapter<String>(App.getContext(),
                R.layout.simple_dropdown_item_1line, mWeightModel));

        mArrayAdapterWeight.setValue(new ArrayAdapter<String>(App.getAppContext(), R.layout.simple_dropdown_item_1line, mUsbDevices));
        mArrayAdapterCamera.setValue(new ArrayAdapter<String>(App.getAppContext(), R.layout.simple_dropdown_item_1line, mUsbDevicesCamera));
        mArrayAdapterPrinter.setValue(new ArrayAdapter<String>(App.getAppContext(), R.layout.simple_dropdown_item_1line, mUsbDevicesPrinter));
        mArrayAdapterReader.setValue(new ArrayAdapter<String>(App.getAppContext(), R.layout.simple_dropdown_item_1line, mUsbDevicesReader));
    }
}
