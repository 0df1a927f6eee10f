/*
 * Builds the Retrofit CommunityService for the community backend. Each communityService() call
 * creates a fresh logging interceptor, OkHttpClient and Retrofit in that order. The companion
 * exposes one lazily created NetworkManager as init.
 */
package com.vallerex.manager

import com.vallerex.net.service.CommunityService
import com.example.yunrong.util.BackendRedirect
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * 网络请求管理类
 */
class NetworkManager {

    // 创建日志拦截器
    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        return loggingInterceptor
    }

    // 创建OkHttpClient实例
    private fun createOkHttpClient(loggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
        return OkHttpClient.Builder().apply {
            addInterceptor(BackendRedirect())
            // As a network interceptor it logs full request and response bodies as they go over
            // the wire, after BackendRedirect has run.
            addNetworkInterceptor(loggingInterceptor)
            connectTimeout(15 * 1000L, TimeUnit.MILLISECONDS)
            writeTimeout(15 * 1000L, TimeUnit.MILLISECONDS)
            readTimeout(15 * 1000L, TimeUnit.MILLISECONDS)
            // A failed connection is reported at once instead of being retried on another route.
            retryOnConnectionFailure(false)
            dns(DnsTimeOut(5 * 1000L, TimeUnit.MILLISECONDS))
        }.build()
    }

    private fun createRetrofit(okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("http://community.example:8089")
            .build()
    }

    fun communityService(): CommunityService {
        val retrofit = createRetrofit(createOkHttpClient(createLoggingInterceptor()))
        return retrofit.create(CommunityService::class.java)
    }


    companion object {
        /**
         * SYNCHRONIZED lazy creates exactly one instance even when several threads first touch
         * init at the same time.
         */
        private val initLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetworkManager() }

        val init: NetworkManager by initLazy
    }
}
