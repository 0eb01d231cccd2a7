/*
 * Declares Retrofit calls for a post row's actions, each returning an Observable of a Model that
 * is sent on subscription. Favorite, delete and like share their paths with CommunityApi. setGood
 * and setTop exist only here and carry the wanted flag.
 */
package com.umeng.umzid.pro;

import com.soltelor.bean.Model;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The post actions of a list row (same paths as {@link CommunityApi}). */
public interface PostApi {

    @GET("post/favorite-state")
    Observable<Model<Boolean>> favoriteState(@Query("postId") Long postId);

    @FormUrlEncoded
    @POST("post/favorite")
    Observable<Model<Object>> favorite(@Field("postId") Long postId, @Field("favorite") boolean favorite);

    @FormUrlEncoded
    @POST("post/delete")
    Observable<Model<Object>> delete(@Field("postId") Long postId);

    @FormUrlEncoded
    @POST("post/like")
    Observable<Model<Object>> like(@Field("postId") Long postId);

    /**
     * good and top are primitive booleans, so false is always sent explicitly.
     */
    @FormUrlEncoded
    @POST("post/good")
    Observable<Model<Object>> setGood(@Field("postId") Long postId, @Field("good") boolean good);

    @FormUrlEncoded
    @POST("post/top")
    Observable<Model<Object>> setTop(@Field("postId") Long postId, @Field("top") boolean top);
}
