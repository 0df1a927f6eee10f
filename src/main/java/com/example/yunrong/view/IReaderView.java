/*
 * Callbacks a card-reader presenter makes on its view: ID-card success or failure, coded log
 * messages, the reader start result, card removal, reader stop and A-card numbers, plus the
 * Context it needs. BaseRFCardActivity implements all of them.
 */
package com.example.yunrong.view;

import android.content.Context;

import com.example.yunrong.model.ReportReadIDCardEvent;

public interface IReaderView {
    /**
     * 获取Context
     * @return
     */
    Context getContext();


    /**
     * 读二代证成功
     * @param event
     */
    void onReadIDCardSuccessed(ReportReadIDCardEvent event);

    /**
     * 读二代证失败
     */
    void onReadIDCardFailed();

    /**
     * logCode selects the kind of message; BaseRFCardActivity acts only on the SAM-id and
     * USB-permission codes.
     */
    void appendLog(int logCode, String logStr);

    /**
     * BaseRFCardActivity treats a negative errorCode as a failed start.
     */
    void onGotStartReadcardResult(int errorCode, boolean hasInnerReader);


    void onCardRemoved();

    void onReaderStopped();



    /**
     * 检测到A卡
     * @param cardSn
     */
    void onReadACardSuccessed(byte[] cardSn);
}
