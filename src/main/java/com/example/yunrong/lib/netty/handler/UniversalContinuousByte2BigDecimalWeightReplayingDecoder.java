/*
 * Reads the stream in fixed 16-byte chunks and posts each raw chunk as a WagonBalanceEvent on the
 * default EventBus instead of decoding it. Nothing is added to the output list, so
 * BigDecimalWeightHandler never receives a weight from this decoder.
 */
package com.example.yunrong.lib.netty.handler;

import com.example.yunrong.util.WagonBalanceEvent;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ReplayingDecoder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UniversalContinuousByte2BigDecimalWeightReplayingDecoder extends ReplayingDecoder {
    public static final String TAG = UniversalContinuousByte2BigDecimalWeightReplayingDecoder.class.getName();
    public static final byte END_BYTE = 0x3D;
    private static final byte POINT_ASCII_CODE = 0x2E;
    private static final int BUFFER_SIZE = 16;
    public static final int TOTAL_DATA_LENGTH = 7;

    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        byteBuf.readBytes(buffer);
        EventBus.getDefault().post(new WagonBalanceEvent(buffer));
    }
}
