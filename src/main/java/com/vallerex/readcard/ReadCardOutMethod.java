package com.vallerex.readcard;

import android.content.Context;
import android.content.Intent;

import com.vallerex.enums.ReadCardType;
import com.vallerex.listener.InitListener;
import com.vallerex.listener.ReadCardListener;
import com.vallerex.listener.UpgraderListener;
import com.vallerex.local.INSdk;

import java.io.File;
import java.io.IOException;

/** What a configured reader offers its caller. */
public interface ReadCardOutMethod {
    INSdk getNSdk();

    String readCardDeviceid();

    String readFirmwareVersion();

    void autoUpgradeListener(UpgraderListener upgraderListener);

    ReadCardType readCardType();

    void readCardInit(File device, int baudrate, InitListener initListener);

    void readCardInit(InitListener initListener);

    void readCardStart(Intent intent, ReadCardListener readCardListener) throws IOException;

    void readCardOnceStart(ReadCardListener readCardListener);

    void readCardStart(ReadCardListener readCardListener);

    void readCardStop();

    void showBLEDevices(Context context);
}
