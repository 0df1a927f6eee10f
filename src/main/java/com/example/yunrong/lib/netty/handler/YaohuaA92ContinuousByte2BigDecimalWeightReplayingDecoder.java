package com.example.yunrong.lib.netty.handler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ReplayingDecoder;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Takes the 7 bytes after the last END_BYTE in a 16-byte chunk that is followed by 7 bytes, in
 * reverse order. For example, "05.2100" after the marker gives "0012.50", which is 12.50.
 */
public class YaohuaA92ContinuousByte2BigDecimalWeightReplayingDecoder extends ReplayingDecoder {
    public static final String TAG = YaohuaA92ContinuousByte2BigDecimalWeightReplayingDecoder.class.getName();
    public static final byte END_BYTE = 0x3D;
    private static final byte POINT_ASCII_CODE = 0x2E;
    private static final int BUFFER_SIZE = 16;
    public static final int TOTAL_DATA_LENGTH = 7;
    StringBuilder sb;

    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        byteBuf.readBytes(buffer);
        int targetPosition = -1;
        // Keeps the last match with 7 bytes after it, not the first.
        for (int i = 0; i < BUFFER_SIZE; i++) {
            if (buffer[i] == END_BYTE && (BUFFER_SIZE - 1 - i) >= TOTAL_DATA_LENGTH) {
                targetPosition = i;
            }
        }
        // Needs at least 7 bytes after the marker, or the chunk yields nothing. copyOfRange
        // excludes its end index, so the 7 bytes after the marker are taken.
        if (targetPosition >= 0 && (BUFFER_SIZE - 1 - targetPosition) >= TOTAL_DATA_LENGTH) {
            byte[] targetBytes = Arrays.copyOfRange(buffer, targetPosition + 1, targetPosition + 1 + TOTAL_DATA_LENGTH);
            StringBuilder builder = new StringBuilder(new String(targetBytes, StandardCharsets.US_ASCII));
            list.add(new BigDecimal(builder.reverse().toString()));
        }
    }
}
