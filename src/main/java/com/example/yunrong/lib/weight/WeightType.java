package com.example.yunrong.lib.weight;

import com.example.yunrong.lib.netty.handler.UniversalContinuousByte2BigDecimalWeightReplayingDecoder;
import com.example.yunrong.lib.netty.handler.YaoHuaXK3190A27EByte2BigDecimalWeightReplayingDecoder;
import com.example.yunrong.lib.netty.handler.YaohuaA12PlusEContinuousByte2BigDecimalWeightReplayingDecoder;
import com.example.yunrong.lib.netty.handler.YaohuaA92ContinuousByte2BigDecimalWeightReplayingDecoder;
import com.example.yunrong.lib.netty.handler.YaohuaA9ContinuousByte2BigDecimalWeightReplayingDecoder;
import com.example.yunrong.lib.netty.handler.YaohuaD2ContinuousByte2BigDecimalWeightReplayingDecoder;

/**
 * The scale protocols: the name shown in the settings, the index stored under
 * "pre_weight_model", and the decoder NettyServer puts in each connection's pipeline.
 */
public enum WeightType {
    YAOHUA_A9("耀华A9", 0, YaohuaA9ContinuousByte2BigDecimalWeightReplayingDecoder.class),
    YAOHUA_A92("耀华A9+", 1, YaohuaA92ContinuousByte2BigDecimalWeightReplayingDecoder.class),
    YAOHUA_D2("耀华D2+", 2, YaohuaD2ContinuousByte2BigDecimalWeightReplayingDecoder.class),
    YAOHUA_A12_PLUS_E("耀华A12+E", 3, YaohuaA12PlusEContinuousByte2BigDecimalWeightReplayingDecoder.class),
    YAOHUA_XK3190_A27E("耀华XK3190-A27E", 4, YaoHuaXK3190A27EByte2BigDecimalWeightReplayingDecoder.class),
    UNIVERSAL("通用(原始数据)", 5, UniversalContinuousByte2BigDecimalWeightReplayingDecoder.class);

    public final String name;
    public final int index;
    public final String decoderClassName;

    WeightType(String name, int index, Class<?> decoder) {
        this.name = name;
        this.index = index;
        this.decoderClassName = decoder.getName();
    }

    /** The type with this index, or the first one. */
    public static WeightType valueOf(int index) {
        for (WeightType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        return values()[0];
    }

    /** The type shown under this name, or the first one (never null). */
    public static WeightType valueNameOf(String name) {
        for (WeightType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return values()[0];
    }
}
