package com.example.yunrong.manager;

import com.example.yunrong.BuildConfig;
import com.example.yunrong.model.BaseModel;
import com.example.yunrong.util.BackendRedirect;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * The calls to the OSS host (BuildConfig.API_OSS_HOST).
 */
public class NormalManager {
    private static NormalManager instance;
    private final OssService service;

    interface OssService {
        @Multipart
        @POST("oss/pointUpload")
        Observable<Response<BaseModel>> pointUpload(@PartMap Map<String, RequestBody> files);
    }

    private NormalManager() {
        service = new Retrofit.Builder()
                .baseUrl(BuildConfig.API_OSS_HOST)
                .client(new OkHttpClient.Builder().addInterceptor(new BackendRedirect()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(OssService.class);
    }

    public static synchronized NormalManager getInstance() {
        if (instance == null) {
            instance = new NormalManager();
        }
        return instance;
    }

    /** Uploads the files, each part named by its key (the image name). */
    public Observable<Response<BaseModel>> ossPointUpload(HashMap<String, RequestBody> files) {
        return service.pointUpload(files);
    }
}
