/*
 * Posts a reservation for a live room, sending the liveId argument under the form name "id"
 * together with a type given by the caller.
 */
package com.umeng.umzid.pro;

import com.soltelor.bean.Model;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Reservations of live rooms that have not started. */
public interface LiveRemindApi {
    @FormUrlEncoded
    @POST("live/remind")
    Observable<Model<Object>> remind(@Field("id") Long liveId, @Field("type") String type);
}
