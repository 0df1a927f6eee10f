/*
 * Receives the decoder's output and posts each BigDecimal as a WeightData event on the default
 * EventBus, but only while a subscriber for that event type is registered; other message types are
 * dropped.
 */
package com.example.yunrong.lib.netty.handler;

import com.dornelor.android.common.eventbus.WeightData;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

public class BigDecimalWeightHandler extends ChannelInboundHandlerAdapter {

    boolean success = false;

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws java.lang.Exception {
        if (msg instanceof BigDecimal) {
            if (!success) {
                success = true;
            }
            BigDecimal weight = (BigDecimal) msg;
            if (EventBus.getDefault().hasSubscriberForEvent(WeightData.class)) {
                EventBus.getDefault().post(new WeightData(weight));
            }
        }
        // Released in every case, because this handler is added last and passes nothing on.
        ReferenceCountUtil.release(msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws java.lang.Exception {
        if (success) {
            success = false;
        }
    }
}
