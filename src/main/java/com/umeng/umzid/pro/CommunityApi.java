/*
 * Declares Retrofit calls for community posts, each returning an Observable of a Model that is
 * sent only on subscription. Reads go in the query string, and actions go as form fields keyed by
 * postId. Primitive long and boolean parameters are always sent, 0 included, while Retrofit omits
 * a null Long or String.
 */
package com.umeng.umzid.pro;

import com.soltelor.bean.Comment;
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

/** The community post API: post lists, one post, its actions, and publishing. */
public interface CommunityApi {

    /** Posts of one page type (4 essence, 7 one topic, others all), in one community when id > 0, titles holding the keyword when given. */
    @GET("post/list")
    Observable<Model<List<CommunityArticle>>> posts(@Query("type") int type, @Query("communityId") long communityId,
                                                    @Query("topicId") long topicId, @Query("keyword") String keyword);

    /** The communities that the user follows; all of them for user 0. */
    @GET("community/list")
    Observable<Model<List<Community>>> communities(@Query("userId") long userId);

    /**
     * Fetches one post by id; PostApi uses the same favorite, like and delete paths.
     */
    @GET("post/detail")
    Observable<Model<CommunityArticle>> communityPostDetail(@Query("postId") Long postId);

    @GET("post/favorite-state")
    Observable<Model<Boolean>> postFavoriteState(@Query("postId") Long postId);

    /**
     * The favorite flag is sent with every call, so the caller chooses the state.
     */
    @FormUrlEncoded
    @POST("post/favorite")
    Observable<Model<Object>> postFavorite(@Field("postId") Long postId, @Field("favorite") boolean favorite);

    /**
     * Takes only the post id, and unlike postFavorite the request carries no flag.
     */
    @FormUrlEncoded
    @POST("post/like")
    Observable<Model<Object>> likePost(@Field("postId") Long postId);

    @FormUrlEncoded
    @POST("post/delete")
    Observable<Model<Object>> deletePost(@Field("postId") Long postId);

    /**
     * parentId is a primitive, so a value is always sent, even 0.
     */
    @FormUrlEncoded
    @POST("post/comment")
    Observable<Model<Object>> postComment(@Field("postId") Long postId, @Field("parentId") long parentId,
                                          @Field("content") String content);

    /** A post's comments: only the poster's when onlyMain; sort 0 hot, 1 oldest first, 2 newest first. */
    @GET("post/comments")
    Observable<Model<List<Comment>>> comments(@Query("postId") long postId, @Query("onlyMain") boolean onlyMain,
                                              @Query("sort") int sort);

    /** A new post: pictures as a comma list, or one video; topic optional. */
    @FormUrlEncoded
    @POST("post/publish")
    Observable<Model<Object>> publish(@Field("communityId") Long communityId, @Field("postName") String postName,
                                      @Field("postText") String postText, @Field("postImg") String postImg,
                                      @Field("postVideo") String postVideo, @Field("topicName") String topicName);
}
