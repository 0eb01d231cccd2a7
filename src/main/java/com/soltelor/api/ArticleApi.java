package com.soltelor.api;

import com.soltelor.bean.Model;
import com.library.base.request.MultipartRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ArticleApi {

    /** Stores the form's picture; answers its address. */
    @POST("file/upload")
    Observable<Model<String>> upload(@Body MultipartRequest request);
}
