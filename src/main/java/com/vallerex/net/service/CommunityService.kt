package com.vallerex.net.service

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/** The community server's log upload. */
interface CommunityService {
    @POST("device/uploadLogFile")
    suspend fun uploadFile(@Body body: MultipartBody): ResponseBody
}
