/*
 * Decodes fixed 32-byte chunks holding a frame that starts with BEGIN_BYTE, followed by a sign
 * byte, six ASCII digits, and a digit giving the number of decimal places.
 */
package com.example.yunrong.lib.netty.handler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ReplayingDecoder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class YaohuaA9ContinuousByte2BigDecimalWeightReplayingDecoder extends ReplayingDecoder {
    public static final String TAG = YaohuaA9ContinuousByte2BigDecimalWeightReplayingDecoder.class.getName();
    public static final char BEGIN_BYTE = 0x02;
    public static final char END_BYTE = 0x03;
    private static final int BUFFER_SIZE = 32;
    public static final int TOTAL_DATA_LENGTH = 12;
    private static final int WEIGHT_DATA_LENGTH = 6;

    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        byteBuf.readBytes(buffer);
        int beginPos = -1;
        // Only the first BEGIN_BYTE counts. If it lies past index 20, fewer than 12 bytes follow
        // it and the whole chunk is dropped.
        for (int i = 0; i < BUFFER_SIZE; i++) {
            if (buffer[i] == BEGIN_BYTE) {
                if ((BUFFER_SIZE - i) < TOTAL_DATA_LENGTH) {
                    return;
                }
                beginPos = i;
                break;
            }
        }
        // no begin byte in this frame
        if (beginPos < 0) {
            return;
        }
        int flag = 1;
        int weightNumSum = 0;
        int decimalPointBit = 0;
        int index = beginPos + 1;
        if (buffer[index] == '-') {
            flag = -1;
        }
        for (int i = 0; i < WEIGHT_DATA_LENGTH; i++) {
            index++;
            // Each digit is weighted one power of ten too high, from 10^6 down to 10, so the sum
            // is ten times the six-digit number; the extra +1 in the divisor's exponent cancels
            // this.
            weightNumSum += (buffer[index] - '0') * (int) Math.pow(10, WEIGHT_DATA_LENGTH - i);
        }
        decimalPointBit = buffer[index + 1] - '0';
        // For '-', "012345", '2' the sum is 123450, and dividing -123450 by 10^3 at scale 2 gives
        // -123.45.
        BigDecimal result = new BigDecimal(weightNumSum).multiply(new BigDecimal(flag)).divide(BigDecimal.TEN.pow(decimalPointBit + 1), decimalPointBit, RoundingMode.HALF_UP);
        list.add(result);
    }
}
