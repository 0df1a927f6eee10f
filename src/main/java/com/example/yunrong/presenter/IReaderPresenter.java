package com.example.yunrong.presenter;

import com.example.yunrong.model.DeviceParamBean;

/** Drives the card reader for a screen: opens it and reads cards until stopped. */
public interface IReaderPresenter {
    void startReadcard(DeviceParamBean param);

    void stopReadcard();

    void release();
}
