/*
 * Declares Retrofit calls for one community page: its detail and posts, the reader's authorities,
 * follow and check-in state, and reporting. Each returns an Observable of a Model that is issued
 * once subscribed.
 */
package com.umeng.umzid.pro;

import com.soltelor.bean.Authority;
import com.soltelor.bean.Community;
import com.soltelor.bean.CommunityArticle;
import com.soltelor.bean.Model;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The community API: a community, its posts, follow, check-in and reports. */
public interface CommunityDetailApi {

    @GET("community/detail")
    Observable<Model<Community>> detail(@Query("communityId") Long communityId);

    @GET("community/posts")
    Observable<Model<List<CommunityArticle>>> posts(@Query("communityId") Long communityId);

    /**
     * Takes no arguments; PostListFragment loads it before posts when signed in.
     */
    @GET("community/authorities")
    Observable<Model<List<Authority>>> authorities();

    @GET("community/follow-state")
    Observable<Model<Boolean>> followState(@Query("communityId") Long communityId);

    @GET("community/signin-state")
    Observable<Model<Boolean>> signinState(@Query("communityId") Long communityId);

    @FormUrlEncoded
    @POST("community/signin")
    Observable<Model<Object>> signin(@Field("communityId") Long communityId);

    /**
     * The follow flag travels with each call, so the caller picks the state.
     */
    @FormUrlEncoded
    @POST("community/follow")
    Observable<Model<Object>> follow(@Field("communityId") Long communityId, @Field("follow") boolean follow);

    /**
     * communityId and postId are primitives and always sent, 0 included; Retrofit omits a null
     * userId.
     */
    @FormUrlEncoded
    @POST("community/report")
    Observable<Model<Object>> report(@Field("communityId") long communityId, @Field("postId") long postId,
                                @Field("userId") Long userId, @Field("type") String type, @Field("content") String content);
}
