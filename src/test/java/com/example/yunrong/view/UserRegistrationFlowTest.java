package com.example.yunrong.view;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.example.yunrong.R;
import com.example.yunrong.event.ICCodeEvent;
import com.example.yunrong.testing.Screens;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** From the main screen into registration: a supplier registers by card, then updates. */
@RunWith(RobolectricTestRunner.class)
public class UserRegistrationFlowTest {
    private BackendServer backend;
    private UserRegistrationActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        System.setProperty("backend.url", backend.url());
        MainActivity main = Screens.main();
        main.findViewById(R.id.ibtn_register).performClick();
        screen = Robolectric.buildActivity(UserRegistrationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("backend.url");
        backend.close();
    }

    private TextView field(int id) {
        return screen.findViewById(id);
    }

    private boolean toastIs(String text) {
        return idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewCardRegistersAndIsThenFoundAndUpdated() {
        EventBus.getDefault().post(new ICCodeEvent("A1B2C3D4"));
        assertEquals("A1B2C3D4", field(R.id.et_user_registration_card).getText().toString());
        // nothing found: the form stays for registering
        assertTrue(idleUntil(() -> screen.findViewById(R.id.ll_loading_sr).getVisibility() == View.GONE));
        assertEquals(screen.getString(R.string.user_registration), field(R.id.btn_register_userdata).getText().toString());

        field(R.id.et_user_registration_name).setText("王五");
        field(R.id.et_user_registration_phone).setText("13900000000");
        field(R.id.et_user_registration_number).setText("330106199001011234");
        field(R.id.btn_register_userdata).performClick();
        assertTrue(toastIs("信息创建完成"));
        assertEquals("", field(R.id.et_user_registration_card).getText().toString());

        EventBus.getDefault().post(new ICCodeEvent("A1B2C3D4"));
        assertTrue(idleUntil(() -> "王五".equals(field(R.id.et_user_registration_name).getText().toString())));
        assertEquals(screen.getString(R.string.user_registration_change), field(R.id.btn_register_userdata).getText().toString());

        field(R.id.et_user_registration_phone).setText("13700000000");
        field(R.id.btn_register_userdata).performClick();
        assertTrue(toastIs("信息更改成功"));
        assertEquals("13700000000", backend.supplierById("P1").get("phone"));

        // a found supplier, then a card with no record: the form leaves that supplier behind
        EventBus.getDefault().post(new ICCodeEvent("A1B2C3D4"));
        assertTrue(idleUntil(() -> screen.getString(R.string.user_registration_change).equals(field(R.id.btn_register_userdata).getText().toString())));
        EventBus.getDefault().post(new ICCodeEvent("E5F6A7B8"));
        assertTrue(idleUntil(() -> screen.getString(R.string.user_registration).equals(field(R.id.btn_register_userdata).getText().toString())));
        assertEquals("", field(R.id.et_user_registration_name).getText().toString());
        assertEquals("E5F6A7B8", field(R.id.et_user_registration_card).getText().toString());
    }

    @Test
    public void aFiveCharacterCardIsRefusedAndSendsNothing() {
        int requests = backend.requestCount();
        EventBus.getDefault().post(new ICCodeEvent("12345"));
        assertTrue(toastIs("卡号有误，请点击其它空白处后重新刷卡"));
        assertEquals(requests, backend.requestCount());
    }
}
