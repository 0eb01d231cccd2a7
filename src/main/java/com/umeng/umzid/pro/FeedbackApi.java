/*
 * Posts feedback as a form, carrying the token as a field rather than a header.
 */
package com.umeng.umzid.pro;

import com.soltelor.bean.Model;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Feedback. */
public interface FeedbackApi {

    /**
     * type is a primitive int and is always sent.
     */
    @FormUrlEncoded
    @POST("feedback/add")
    Observable<Model<Object>> add(@Field("token") String token, @Field("type") int type, @Field("content") String content);
}
