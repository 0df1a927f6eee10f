package com.example.yunrong.lib.netty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.yunrong.lib.netty.handler.UniversalContinuousByte2BigDecimalWeightReplayingDecoder;
import com.example.yunrong.lib.netty.handler.YaoHuaXK3190A27EByte2BigDecimalWeightReplayingDecoder;
import com.example.yunrong.lib.netty.handler.YaohuaA12PlusEContinuousByte2BigDecimalWeightReplayingDecoder;
import com.example.yunrong.lib.netty.handler.YaohuaA92ContinuousByte2BigDecimalWeightReplayingDecoder;
import com.example.yunrong.lib.netty.handler.YaohuaA9ContinuousByte2BigDecimalWeightReplayingDecoder;
import com.example.yunrong.lib.netty.handler.YaohuaD2ContinuousByte2BigDecimalWeightReplayingDecoder;
import com.example.yunrong.util.WagonBalanceEvent;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.embedded.EmbeddedChannel;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each scale protocol, as the decoder reads it from the converter's byte stream. */
@RunWith(RobolectricTestRunner.class)
public class WeightDecodersTest {

    private static BigDecimal decode(ChannelHandler decoder, String stream) {
        return decode(decoder, stream.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static BigDecimal decode(ChannelHandler decoder, byte[] stream) {
        EmbeddedChannel channel = new EmbeddedChannel(decoder);
        channel.writeInbound(Unpooled.wrappedBuffer(stream));
        return channel.readInbound();
    }

    @Test
    public void a9ReadsSignDigitsAndDecimals() {
        String frame = "\u0002-0012342\u0000\u0000\u0003";
        assertEquals(new BigDecimal("-12.34"),
                decode(new YaohuaA9ContinuousByte2BigDecimalWeightReplayingDecoder(), "xx" + frame + frame + "012345"));
        // a begin byte with fewer than 12 bytes after it drops the chunk
        assertNull(decode(new YaohuaA9ContinuousByte2BigDecimalWeightReplayingDecoder(),
                "0123456789012345678901234\u0002+00123"));
    }

    @Test
    public void a92KeepsAllSevenReversedCharacters() {
        assertEquals(new BigDecimal("1234.56"),
                decode(new YaohuaA92ContinuousByte2BigDecimalWeightReplayingDecoder(), "=65.4321=65.4321"));
    }

    @Test
    public void d2FindsTheMarkerWhereverTheStreamStarts() {
        assertEquals(new BigDecimal("1234.56"),
                decode(new YaohuaD2ContinuousByte2BigDecimalWeightReplayingDecoder(), "65.4321=65.4321="));
        assertEquals(new BigDecimal("1234.56"),
                decode(new YaohuaD2ContinuousByte2BigDecimalWeightReplayingDecoder(), "321=65.4321=65.4"));
    }

    @Test
    public void a12PlusEReadsBetweenWnAndKg() {
        assertEquals(new BigDecimal("12.345"),
                decode(new YaohuaA12PlusEContinuousByte2BigDecimalWeightReplayingDecoder(),
                        "\r\nST,GS,+wn0012.345kg\r\nST,GS,+wn"));
    }

    @Test
    public void xk3190TakesEightDigitsAsAnInteger() {
        assertEquals(new BigDecimal("12340"),
                decode(new YaoHuaXK3190A27EByte2BigDecimalWeightReplayingDecoder(), "\u0002+00012340\u0003\u0002+000"));
    }

    @Test
    public void universalPostsTheRawBytes() {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            byte[] raw = "ABCDEFGHIJKLMNOP".getBytes(StandardCharsets.US_ASCII);
            assertNull(decode(new UniversalContinuousByte2BigDecimalWeightReplayingDecoder(), raw));
            assertArrayEquals(raw, receiver.received);
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
    }

    public static class Receiver {
        byte[] received;

        @Subscribe
        public void on(WagonBalanceEvent event) {
            received = event.getStrMsg();
        }
    }
}
