/*
 * Decodes fixed 16-byte chunks by finding the last END_BYTE and reading seven ASCII bytes in
 * reverse order as a BigDecimal; a chunk with no marker yields nothing.
 */
package com.example.yunrong.lib.netty.handler;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ReplayingDecoder;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class YaohuaD2ContinuousByte2BigDecimalWeightReplayingDecoder extends ReplayingDecoder {
    public static final String TAG = YaohuaD2ContinuousByte2BigDecimalWeightReplayingDecoder.class.getName();
    public static final byte END_BYTE = 0x3D;
    private static final byte POINT_ASCII_CODE = 0x2E;
    private static final int BUFFER_SIZE = 16;
    public static final int TOTAL_DATA_LENGTH = 7;

    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        byteBuf.readBytes(buffer);

        int pos = -1;
        // The last marker: with 8-byte frames it always has 7 bytes before it in the chunk.
        for (int i = 0; i < BUFFER_SIZE; i++) {
            if (buffer[i] == END_BYTE) {
                pos = i;
            }
        }
        if (pos < 0) {
            return;
        }
        // A marker before index 7 moves the seven-byte window seven places later, so the window
        // starts at the marker itself instead of ending just before it.
        if (pos < 7) {
            pos = pos + 7;
        }
        Log.d("D2+:---", buffer + "");
        // copyOfRange excludes pos, so "05.2100" ahead of a marker at index 7 reverses to
        // "0012.50", read as 12.50.
        byte[] targetBytes = Arrays.copyOfRange(buffer, pos - TOTAL_DATA_LENGTH, pos);
        StringBuilder sb = new StringBuilder(new String(targetBytes, StandardCharsets.US_ASCII));
        list.add(new BigDecimal(sb.reverse().toString()));
    }
}
