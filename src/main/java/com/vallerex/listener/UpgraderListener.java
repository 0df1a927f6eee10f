/*
 * Callback interface reporting upgrade start, progress as two counts, and completion.
 */
package com.vallerex.listener;

public interface UpgraderListener {
    void startUpgrader();          //开始升级
    void progress(int nowCount,int countCount);
    void complete(boolean isError,String msg);
}
