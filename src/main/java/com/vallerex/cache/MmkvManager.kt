/*
 * Initializes the MMKV store under the app's files directory, sets MMKV logging from a debug flag
 * and keeps a weak application-context reference; the shared store instance opens lazily, so init
 * must run before its first use.
 */
package com.vallerex.cache

import android.content.Context
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import java.lang.ref.WeakReference

object MmkvManager {
    var context = WeakReference<Context>(null)

    /**
     * 工具类初始化
     * @param context Context
     */
    fun init(
        context: Context,
        isDebug: Boolean = false
    ) {
        MMKV.initialize(
            context,
            context.getFilesDir().getAbsolutePath() + "/mmkv"
        ) // 相当于mmkv中path


        if (isDebug) {
            MMKV.setLogLevel(MMKVLogLevel.LevelDebug)
        } else {
            MMKV.setLogLevel(MMKVLogLevel.LevelNone)
        }

        MmkvManager.context = WeakReference<Context>(context.applicationContext)
    }

    /**
     * The first read opens the store under this fixed ID, so changing the ID makes reads go to a
     * different store file.
     */
    internal val mmkv by lazy { MMKV.mmkvWithID("read_card_mmkv", MMKV.SINGLE_PROCESS_MODE) }  // 相当于mmkv中name，重要！！！

}
