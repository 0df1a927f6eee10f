package com.example.yunrong.util;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilsTest {
    @Test
    public void aTextIsEncryptedIntoOneKeySizedBlock() {
        String encoded = new RSAUtils().rsaEncode("13800000000");
        assertEquals(128, Base64.decode(encoded, Base64.DEFAULT).length);
    }

    @Test
    public void aTextLongerThanTheKeyTakesGivesAnEmptyString() {
        assertEquals("", new RSAUtils().rsaEncode(new String(new char[118]).replace('\0', 'a')));
    }
}
