package com.vallerex;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static com.example.yunrong.testing.TestDevices.initialise;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.vallerex.bean.IdCardData;
import com.vallerex.enums.ReadCardType;
import com.vallerex.enums.StatusCode;
import com.vallerex.listener.ReadCardListener;
import com.vallerex.readcard.ReadCardManager;
import com.vallerex.readcard.ReadCardOutMethod;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

/** An IsoDep tag (a 绿城通 card) read from an NFC intent: READ BINARY gives its number. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcIsoDepReadTest.ShadowCard.class)
public class NfcIsoDepReadTest {

    /** The card: it answers READ BINARY of file 5 with its record, and nothing else. */
    @Implements(IsoDep.class)
    public static class ShadowCard extends ShadowIsoDep {
        static final byte[] RECORD = {0, 0, 0, 0, 0, 0, 0, 0, 0x11, 0x22, 0x66, 0x01, 0x33, 0x44, 0x55, 0x66, (byte) 0x90, 0x00};

        @Implementation
        protected static IsoDep get(Tag tag) {
            return ShadowIsoDep.newInstance();
        }

        @Implementation
        @Override
        protected byte[] transceive(byte[] data) {
            return data[1] == (byte) 0xB0 && data[2] == (byte) 0x85 ? RECORD : new byte[]{0x6a, (byte) 0x82};
        }
    }

    @Test
    public void anIsoDepTagGivesItsCardNumber() throws Exception {
        ReadCardOutMethod reader = ReadCardManager.Companion.builder(RuntimeEnvironment.getApplication())
                .buildReadCardType(ReadCardType.NFC)
                .buildCreate();
        initialise(reader);

        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
        List<String> numbers = new CopyOnWriteArrayList<>();
        reader.readCardStart(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag),
                new ReadCardListener() {
                    @Override public void onReadCardState(int code, String msg) { }
                    @Override public void onReadICCardSuccess(String icNumber, int type) { numbers.add(icNumber + "/" + type); }
                    @Override public void onReadIDCardSuccess(IdCardData bean) { }
                });
        assertTrue(idleUntil(() -> !numbers.isEmpty()));
        assertEquals("1122660133445566/" + StatusCode.CARD_LCT_NORMAL.getCode(), numbers.get(0));
    }
}
