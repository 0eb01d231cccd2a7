package com.umeng.umzid.pro;

import com.soltelor.bean.Model;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The post actions of a list row (same paths as {@link CommunityApi}). */
public interface fg {

    @GET("post/favorite-state")
    Observable<Model<Boolean>> s(@Query("postId") Long postId);

    @FormUrlEncoded
    @POST("post/favorite")
    Observable<Model<Object>> C(@Field("postId") Long postId, @Field("favorite") boolean favorite);

    @FormUrlEncoded
    @POST("post/delete")
    Observable<Model<Object>> r(@Field("postId") Long postId);

    @FormUrlEncoded
    @POST("post/like")
    Observable<Model<Object>> h(@Field("postId") Long postId);

    @FormUrlEncoded
    @POST("post/good")
    Observable<Model<Object>> i(@Field("postId") Long postId, @Field("good") boolean good);

    @FormUrlEncoded
    @POST("post/top")
    Observable<Model<Object>> j(@Field("postId") Long postId, @Field("top") boolean top);
}
