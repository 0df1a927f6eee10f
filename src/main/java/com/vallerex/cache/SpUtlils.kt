/*
 * Implements ISp by forwarding each typed get and put to the MMKV instance taken lazily from
 * MmkvManager. If that instance or a stored string comes back null, the caller's default is
 * returned and writes are skipped.
 */
package com.vallerex.cache

import com.tencent.mmkv.MMKV

object SpUtlils : ISp {
    // 延时初始化
    private val sp by lazy { MmkvManager.mmkv }

    private val mmkv: MMKV?
        get() = sp

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mmkv?.getBoolean(key, defaultValue) ?: defaultValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return mmkv?.getInt(key, defaultValue) ?: defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return mmkv?.getLong(key, defaultValue) ?: defaultValue
    }

    /**
     * MMKV's getString is nullable, so the default is kept unless a non-null value is returned.
     */
    override fun getString(key: String, defaultValue: String): String {
        var result = defaultValue
        val res = mmkv?.getString(key, result)
        if (res != null) {
            result = res
        }
        return result
    }

    override fun putBoolean(key: String, value: Boolean) {
        mmkv?.putBoolean(key, value)
    }

    override fun putInt(key: String, value: Int) {
        mmkv?.putInt(key, value)
    }
    override fun putLong(key: String, value: Long) {
        mmkv?.putLong(key, value)
    }

    override fun putString(key: String, value: String) {
        mmkv?.putString(key, value)
    }


}
