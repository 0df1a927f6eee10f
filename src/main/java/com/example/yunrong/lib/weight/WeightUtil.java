package com.example.yunrong.lib.weight;

import com.example.yunrong.util.SharedPreferencesUtil;

public class WeightUtil {
    /** The weight model saved in the settings (pref "pre_weight_model"), else the first one. */
    public static WeightType getSetWeight() {
        return WeightType.valueOf(SharedPreferencesUtil.getValueAsInt("pre_weight_model", 0));
    }
}
