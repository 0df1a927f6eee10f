/*
 * Callback interface reporting a clicked view together with its position.
 */
package com.vallerex.listener;

import android.view.View;

/**
 * 页面描述：点击事件
 */
public interface ItemClickListener {
    void onClickItem(View v, int pos);
}
