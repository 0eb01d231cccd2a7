/*
 * Declares Retrofit calls for a live room, each returning an Observable of a Model that issues its
 * request only once subscribed. Detail, history and counts are queries, while sending, entering
 * and liking are form posts carrying the room id. The caller builds topic and count keys from the
 * room id, in the forms the method comments give.
 */
package com.umeng.umzid.pro;

import com.soltelor.bean.LiveDetail;
import com.soltelor.bean.Message;
import com.soltelor.bean.Model;
import com.soltelor.bean.Present;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The live room: its detail, chat history and sending, counts, entering and likes. */
public interface BeiJingApi {

    /**
     * Retrofit leaves a null id out of the query rather than sending a value.
     */
    @GET("live/detail")
    Observable<Model<LiveDetail>> getLiveDetail(@Query("id") Long id);

    /** The chat history of a topic ("&lt;id&gt;TG"), newest first; page counts from 0. */
    @GET("live/messages")
    Observable<Model<List<Message>>> messages(@Query("topic") String topic, @Query("page") int page, @Query("size") int size);

    /** Sends a chat message (a MessageDetail as JSON); the room receives it over MQTT. */
    @FormUrlEncoded
    @POST("live/message/send")
    Observable<Model<Object>> sendMessage(@Field("id") Long id, @Field("message") String message);

    /** A counter of the room: key "&lt;id&gt;ONLINE"/"&lt;id&gt;UPVOTER", type "online"/"upvoter". */
    @GET("live/count")
    Observable<Model<Integer>> count(@Query("key") String key, @Query("type") String type);

    /** Enters the room (one more online). */
    @FormUrlEncoded
    @POST("live/enter")
    Observable<Model<Object>> enter(@Field("id") Long id);

    /** The gifts that can be sent. */
    @GET("live/presents")
    Observable<Model<List<Present>>> presents();

    /** Likes the room. */
    @FormUrlEncoded
    @POST("live/like")
    Observable<Model<Object>> like(@Field("id") Long id);
}
