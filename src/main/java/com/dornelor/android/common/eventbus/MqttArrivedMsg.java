/*
 * Carries a message's topic, payload bytes, QoS, flags and id in public fields.
 */
package com.dornelor.android.common.eventbus;

public class MqttArrivedMsg {
    public MqttArrivedMsg(String topic, byte[] payload, int qos, boolean retained, boolean dup, int messageId) {
        this.topic = topic;
        this.payload = payload;
        this.qos = qos;
        this.retained = retained;
        this.dup = dup;
        this.messageId = messageId;
    }

    public  String topic;
    public  byte[] payload;
    /**
     * The sole constructor overwrites these defaults.
     */
    public int qos = 1;
    public boolean retained = false;
    public boolean dup = false;
    public int messageId;
}
