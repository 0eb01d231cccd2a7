package com.soltelor.api;

import com.soltelor.bean.ArticleDetail;
import com.soltelor.bean.Model;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Articles, picture sets and videos. */
public interface ArticleApi {

    @GET("article/detail")
    Observable<Model<ArticleDetail>> getArticleDetail(@Query("id") Long id);
}
