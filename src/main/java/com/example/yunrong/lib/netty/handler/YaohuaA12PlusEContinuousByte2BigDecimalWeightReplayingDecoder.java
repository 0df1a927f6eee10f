/*
 * Decodes fixed 32-byte chunks as ASCII and emits the text between the first "wn" and the first
 * "kg" as a BigDecimal, keeping its written scale.
 */
package com.example.yunrong.lib.netty.handler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ReplayingDecoder;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class YaohuaA12PlusEContinuousByte2BigDecimalWeightReplayingDecoder extends ReplayingDecoder {
    public static final String TAG = YaohuaA12PlusEContinuousByte2BigDecimalWeightReplayingDecoder.class.getName();
    public static final char BEGIN_BYTE_1 = 0x0D;
    public static final char BEGIN_BYTE_2 = 0x0A;
    private static final int BUFFER_SIZE = 32;
    public static final int TOTAL_DATA_LENGTH = 11;
    private static final int INTEGER_PART_DATA_LENGTH = 4;
    private static final int DECIMAL_PART_DATA_LENGTH = 3;

    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        byteBuf.readBytes(buffer);
        StringBuilder sb = new StringBuilder(new String(buffer, StandardCharsets.US_ASCII));
        int beginPos = sb.indexOf("wn");
        int endPos = sb.indexOf("kg");
        // For "…wn0012.500kg…" this yields "0012.500", read as 12.500. A missing "kg", or a "kg"
        // that comes before "wn", makes substring throw, and the chunk gives no weight.
        String weightStr = sb.substring(beginPos + 2, endPos);
        list.add(new BigDecimal(weightStr));
    }
}
