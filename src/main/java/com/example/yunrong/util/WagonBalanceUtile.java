/*
 * Activity that shows data arriving as WagonBalanceEvent posts, either as ASCII text or as hex
 * through DigitalTrans. It subscribes to EventBus in onStart and unsubscribes in onStop, and
 * buttons let the user pause or resume the subscription and clear the text. Every received chunk
 * is appended to date, which is written back to the TextView after each event.
 */
package com.example.yunrong.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yunrong.R;

import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WagonBalanceUtile extends Activity
{
    /**
     * Background Receive
     * 后台接收
     */
    TextView tv_wagon_balance;
    RadioGroup radioGroupId;
    RadioButton defaultSystem,sixteenSystem;
    String date ="";
    StringBuilder sb;
    /**
     * true shows incoming chunks as ASCII and false as hex; the radio group switches between them.
     */
    boolean offon =true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utile_wagon_balance);
        tv_wagon_balance = (TextView)findViewById(R.id.tv_wagon_balance);
        radioGroupId = (RadioGroup) findViewById(R.id.radioGroupId);
        defaultSystem = (RadioButton)findViewById(R.id.default_system);
        sixteenSystem = (RadioButton)findViewById(R.id.sixteen_system);

        findViewById(R.id.but_stop_reception_wb).setOnClickListener(view -> EventBus.getDefault().unregister(WagonBalanceUtile.this));
        findViewById(R.id.but_start_reception_wb).setOnClickListener(view -> {
            if (!EventBus.getDefault().isRegistered(WagonBalanceUtile.this)){
                EventBus.getDefault().register(WagonBalanceUtile.this);
            }
        });

        findViewById(R.id.but_clean_recption).setOnClickListener(view -> {
            date="";
            tv_wagon_balance.setText(date);
        });
        //选择默认默认还是16进制接收数据
        radioGroupId.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching modes empties date so text and hex never mix, but the TextView keeps
                // its old content until the next event or a clear.
                if (defaultSystem.isChecked()){
                    date="";
                    offon =true;
                }else {
                    date="";
                    offon =false;
                }
            }
        });



    }


    @Override
    public void onStart() {

        super.onStart();

        // Subscribes each time the activity becomes visible, matching the unregister in onStop, so
        // events posted while it is hidden are never received.
        EventBus.getDefault().register(this);//注册
    }


    @Override

    public void onStop() {

        super.onStop();

        EventBus.getDefault().unregister(this);//反注册

    }

    @Subscribe(threadMode = ThreadMode.MAIN)//back就是发送过来的数据，在主线程接收

    public void onEventMainThread(WagonBalanceEvent back) {

        if (offon){
            // US_ASCII maps each byte to one char, so bytes 0x31 0x32 give "12"; bytes above 0x7F
            // become the replacement character. Chunks are appended with no separator between
            // them.
            sb = new StringBuilder(new String(back.getStrMsg(), StandardCharsets.US_ASCII));
            date =date+sb.toString();
        }else {
            date =date+new DigitalTrans().byte2HexStr(back.getStrMsg());
        }


        tv_wagon_balance.setText(date);

    }
}
