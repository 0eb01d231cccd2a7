/*
 * Retrofit declarations for loading an item's detail by id and uploading a multipart form; each
 * call returns an Observable of the server's Model wrapper.
 */
package com.soltelor.api;

import com.soltelor.bean.ArticleDetail;
import com.soltelor.bean.Model;
import com.library.base.request.MultipartRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Articles, picture sets and videos. */
public interface ArticleApi {

    /**
     * Retrofit leaves a null id out of the query.
     */
    @GET("article/detail")
    Observable<Model<ArticleDetail>> getArticleDetail(@Query("id") Long id);

    /** Stores the form's picture; answers its address. */
    @POST("file/upload")
    Observable<Model<String>> upload(@Body MultipartRequest request);
}
