/*
 * Declares Retrofit calls for a live content's collect state, collecting, uncollecting and view
 * recording. All are keyed by contentId and sent only once subscribed.
 */
package com.umeng.umzid.pro;

import com.soltelor.bean.Model;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** A live room's content: whether the reader collected it, collect and uncollect, views. */
public interface LiveCollectApi {
    /**
     * Answers with a Boolean in a Model; Retrofit leaves a null contentId out of the query.
     */
    @GET("live/collect/state")
    Observable<Model<Boolean>> collectState(@Query("contentId") Long contentId);

    /**
     * Adding and cancelling use separate paths and carry no flag, unlike PostApi.favorite.
     */
    @FormUrlEncoded
    @POST("live/collect/add")
    Observable<Model<Object>> addCollect(@Field("contentId") Long contentId);

    @FormUrlEncoded
    @POST("live/collect/cancel")
    Observable<Model<Object>> cancelCollect(@Field("contentId") Long contentId);

    /** Records a view of the content from this device. */
    @FormUrlEncoded
    @POST("live/view")
    Observable<Model<Object>> recordView(@Field("contentId") Long contentId, @Field("deviceId") String deviceId);
}
