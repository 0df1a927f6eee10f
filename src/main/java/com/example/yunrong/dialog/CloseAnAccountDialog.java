/*
 * Shows a read-only summary of one weighing record in a dialog. The caller passes the name, the
 * first and second weights, the net weight and the time as strings, and the constructor keeps
 * them. onCreate copies them into the layout's text views once the dialog is created. The site
 * name is not passed in; it is read from shared preferences.
 */
package com.example.yunrong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.yunrong.R;
import com.example.yunrong.util.SharedPreferencesUtil;

public class CloseAnAccountDialog extends AlertDialog {
    Context context;
    String name, firstweight, secondweight, jinzhong, dateTime;


    TextView tvDialogSite;
    TextView dialogName;
    TextView dialogFirst;
    TextView tvSecond;
    TextView dialogJingZhong;
    TextView tvRiQi;
    /**
     * Only stores the values; no view exists until onCreate runs, so all display work happens
     * there.
     */
    public CloseAnAccountDialog(Context context, int themeResId, String name, String firstweight, String secondweight, String jinzhong, String dateTime) {
        super(context, themeResId);
        this.context = context;
        this.name = name;
        this.firstweight = firstweight;
        this.secondweight = secondweight;
        this.jinzhong = jinzhong;
        this.dateTime = dateTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_an_account);

        dialogName = (TextView) findViewById(R.id.dialog_name);
        dialogFirst = (TextView) findViewById(R.id.dialog_first);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        dialogJingZhong = (TextView) findViewById(R.id.dialog_jingzhong);
        tvRiQi = (TextView) findViewById(R.id.tv_riqi);
        tvDialogSite = (TextView) findViewById(R.id.tv_dialog_site);

        dialogName.setText(name);
        dialogFirst.setText(firstweight);
        tvSecond.setText(secondweight);
        // Concatenating with an empty string turns a null net weight into the text null, whereas
        // the other fields receive the value unchanged.
        dialogJingZhong.setText(jinzhong + "");
        tvRiQi.setText(dateTime);
        // The site label comes from the saved key singleRecySiteName, and shows empty text when
        // nothing has been stored under it.
        tvDialogSite.setText(SharedPreferencesUtil.getValue("singleRecySiteName", ""));
    }
}
