/*
 * Activity that binds its views, initialises the network layer and posts an update check with an
 * API key and an app key as form fields to a remote app-distribution service. A failure shows the
 * error text in a short toast. A success reads the build name from the response body and does
 * nothing else with the result.
 */
package com.example.yunrong.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.yunrong.App;
import com.example.yunrong.R;
import com.example.yunrong.lib.rdprint.PrintJobService;
import com.example.yunrong.model.BaseModel;
import com.example.yunrong.model.Response;
import com.example.yunrong.model.UpdateApp;
import com.example.yunrong.util.ToastUtils;
import com.vise.xsnow.http.ViseHttp;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;

/**
 * description：蒲公英升级信息
 */
public class DemoActivity extends Activity {
    static boolean isConnected;
    private Unbinder unbinder;
    private Disposable disposable;
    private Disposable disposable2;
    PrintJobService mPrintJobService;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_two)
    TextView tvTwo;
    @BindView(R.id.but_daying)
    Button butDaying;
    String date = "";
    String date2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // Binding must come after setContentView so the annotated views can be found; the returned
        // Unbinder is kept in a field.
        unbinder = ButterKnife.bind(this);
        // Networking is initialised before the request below is built and sent.
        App.getInstance().initNet();//网络初始化

        //请求参数
        HashMap<String, String> params = new HashMap<>();
        params.put("_api_key", "PGYER_API_KEY_PLACEHOLDER");
        params.put("appKey", "PGYER_APP_KEY_PLACEHOLDER");
        //网络请求
        ViseHttp.POST("https://www.pgyer.com/apiv2/app/check")
                .addForm("_api_key", "PGYER_API_KEY_PLACEHOLDER")
                .addForm("appKey", "PGYER_APP_KEY_PLACEHOLDER")
                .request(new Response<BaseModel<UpdateApp>>() {
                    // Runs the superclass error handling first, then shows the message as a short
                    // toast on this activity.
                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        ToastUtils.shouToastShort(DemoActivity.this, errMsg);
                    }

                    @Override
                    public void onResponse(BaseModel<UpdateApp> baseResponse) {
                        // APK名字
                        String buildName = baseResponse.getBody().buildName;
                    }
                });
    }
}
