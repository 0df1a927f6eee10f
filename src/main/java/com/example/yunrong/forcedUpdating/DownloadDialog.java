/*
 * Update progress dialog whose widgets are handed to the caller. onCreate inflates the layout,
 * makes the description text scrollable and sets the layout as content. The getters expose the
 * title, description, progress text, progress bar and both buttons, so the caller fills in text
 * and attaches click handlers. setProgress updates the label and the bar together.
 */
package com.example.yunrong.forcedUpdating;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.yunrong.R;

public class DownloadDialog extends AlertDialog {

    private View view;
    private TextView mTextView;
    private TextView tvUpDateTitle;
    private TextView upDateDataTv;
    private ProgressBar mProgressBar;
    private Button dialog_bug_no;
    private Button dialog_bug_ok;
    private Context mContext;

    public DownloadDialog(Context context,int themeResId) {
        super(context,themeResId);
        this.mContext=context;
    }

    /**
     * The views exist only after this runs, which for a dialog happens when it is first shown.
     * Before that, every getter returns null and setProgress cannot work.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(mContext, R.layout.download_dialog, null);
        mTextView = view.findViewById(R.id.mTextView);
        tvUpDateTitle = view.findViewById(R.id.up_date_title_tv);
        upDateDataTv = view.findViewById(R.id.up_date_data_tv);
        dialog_bug_no = view.findViewById(R.id.dialog_bug_no);
        dialog_bug_ok = view.findViewById(R.id.dialog_bug_ok);
        mProgressBar = view.findViewById(R.id.mProgressBar);
        // ScrollingMovementMethod lets a long update description scroll inside its own TextView.
        upDateDataTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        setContentView(view);
    }

    //确认按钮
    public Button getDialogRight(){
        return  dialog_bug_ok;
    }
    //取消按钮
    public Button getDialogLift(){
        return dialog_bug_no;
    }

    public ProgressBar getmProgressBar() {
        return mProgressBar;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public TextView getTvUpDateTitle() { return tvUpDateTitle;}

    public TextView getTvUpDateDataTv() {return upDateDataTv; }

    public void setProgress(int progress){
        // A value of 42 shows 42% and sets the bar to 42; the bar's maximum comes from the layout.
        mTextView.setText(progress + "%");
        mProgressBar.setProgress(progress);
    }

}
