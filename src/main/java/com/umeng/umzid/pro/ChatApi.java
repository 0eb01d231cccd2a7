package com.umeng.umzid.pro;

import com.soltelor.bean.Chart;
import com.soltelor.bean.Model;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Private messages, oldest first. */
public interface ChatApi {

    /** the conversation of these two users */
    @GET("chat/list")
    Observable<Model<List<Chart>>> conversation(@Query("senderId") Long senderId, @Query("receiverId") Long receiverId,
                                     @Query("messageType") int messageType);

    /** the conversation of the logged-in user with this one */
    @GET("chat/receiver")
    Observable<Model<List<Chart>>> conversationWith(@Query("receiverId") Long receiverId, @Query("messageType") int messageType);

    /** deletes one of the user's own messages */
    @FormUrlEncoded
    @POST("chat/delete")
    Observable<Model<Object>> delete(@Field("id") Long id);

    /** sends a message from the logged-in user */
    @FormUrlEncoded
    @POST("chat/send")
    Observable<Model<Object>> send(@Field("receiverId") Long receiverId, @Field("content") String content,
                                @Field("messageType") int messageType);
}
