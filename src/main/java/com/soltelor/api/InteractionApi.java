/*
 * Retrofit declarations for what a reader does with an article, each returning an Observable of
 * Model. Reads use GET queries and changes use POST form fields. The cancel calls take the record
 * id that the matching check answered, not the article or user id, so a cancel must follow a
 * check.
 */
package com.soltelor.api;

import com.soltelor.bean.Comment;
import com.soltelor.bean.Model;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * What a reader does with an article: read, follow its author, collect, like, comment. The check
 * calls answer with the record's id, or -1 when there is none.
 */
public interface InteractionApi {

    /**
     * The id this answers is the one cancelCollect needs.
     */
    @GET("collect/check")
    Observable<Model<Long>> checkCollect(@Query("articleId") Long articleId);

    @FormUrlEncoded
    @POST("collect/add")
    Observable<Model<Object>> addCollect(@Field("articleId") Long articleId);

    /**
     * Takes the collect record id from checkCollect, not the article id.
     */
    @FormUrlEncoded
    @POST("collect/cancel")
    Observable<Model<Object>> cancelCollect(@Field("id") Long id);

    /** type 0: a media author. */
    @GET("follow/check")
    Observable<Model<Long>> checkFollow(@Query("userId") Long userId, @Query("type") int type);

    @FormUrlEncoded
    @POST("follow/add")
    Observable<Model<Object>> addFollow(@Field("userId") Long userId, @Field("type") int type);

    /**
     * Takes the follow record id from checkFollow, not the user id.
     */
    @FormUrlEncoded
    @POST("follow/cancel")
    Observable<Model<Object>> cancelFollow(@Field("id") Long id);

    @FormUrlEncoded
    @POST("article/up")
    Observable<Model<Object>> addUp(@Field("id") Long id);

    @FormUrlEncoded
    @POST("article/read")
    Observable<Model<Object>> addReadCount(@Field("id") Long id, @Field("deviceId") String deviceId);

    /**
     * Returns all of the article's comments in one list; there is no page parameter.
     */
    @GET("comment/list")
    Observable<Model<List<Comment>>> commentList(@Query("articleId") Long articleId);

    /**
     * Retrofit leaves out any field whose value is null, so a null parentId is not sent.
     */
    @FormUrlEncoded
    @POST("comment/add")
    Observable<Model<Object>> addComment(@Field("parentId") Long parentId, @Field("articleId") Long articleId,
                                         @Field("subTitle") String subTitle, @Field("content") String content);
}
