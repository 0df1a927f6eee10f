package com.vallerex.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.vallerex.gson.MyTypeAdapterFactory

object JsonUtils {
    /** Reads null strings as "", as the server's beans have no nullable text. */
    @JvmStatic
    val gson: Gson = GsonBuilder().registerTypeAdapterFactory(MyTypeAdapterFactory()).create()
}
