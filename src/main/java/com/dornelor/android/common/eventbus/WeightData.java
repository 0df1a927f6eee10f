/*
 * Pairs a weight with its creation time in milliseconds.
 */
package com.dornelor.android.common.eventbus;

import java.math.BigDecimal;

public class WeightData {
    private BigDecimal weight;
    private long startTime;

    public WeightData(BigDecimal weight) {
        this.weight = weight;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * A null weight throws here.
     */
    public Double getWeight() {
        return weight.doubleValue();
    }

    /**
     * Milliseconds since construction, recomputed on each call.
     */
    public long getLong(){
        return System.currentTimeMillis() - startTime;
    }
}
