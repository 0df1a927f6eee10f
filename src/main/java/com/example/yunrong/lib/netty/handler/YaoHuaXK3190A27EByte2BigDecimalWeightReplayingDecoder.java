/*
 * Decodes fixed 16-byte chunks as ASCII and emits the first run of eight digits as a whole-number
 * BigDecimal.
 */
package com.example.yunrong.lib.netty.handler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ReplayingDecoder;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YaoHuaXK3190A27EByte2BigDecimalWeightReplayingDecoder extends ReplayingDecoder {
    public static final String TAG = YaoHuaXK3190A27EByte2BigDecimalWeightReplayingDecoder.class.getName();
    public static final byte END_BYTE = 0x3D;
    private static final byte POINT_ASCII_CODE = 0x2E;
    private static final int BUFFER_SIZE = 16;
    public static final int TOTAL_DATA_LENGTH = 7;

    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        byteBuf.readBytes(buffer);
        String fullWeightStr = new StringBuilder(new String(buffer, StandardCharsets.US_ASCII)).toString();
        Pattern pattern = Pattern.compile("\\d{8}");
        Matcher matcher = pattern.matcher(fullWeightStr);
        // With no eight-digit run in the chunk, group throws IllegalStateException, which reaches
        // BigDecimalWeightHandler.exceptionCaught as a decoder exception, and no weight is emitted
        // for that chunk.
        matcher.find();
        String weightStr = matcher.group();
        // parseInt drops leading zeros, so "00012340" becomes 12340 with scale zero.
        list.add(new BigDecimal("" + Integer.parseInt(weightStr)));
    }
}
