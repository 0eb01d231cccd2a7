package com.umeng.umzid.pro;

import com.soltelor.bean.Model;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Orders a paid live room through a pay plugin; the answer is what that plugin's SDK takes. */
public interface LivePayApi {
    /** Alipay: the order string. */
    @FormUrlEncoded
    @POST("live/pay")
    Observable<Model<String>> alipayOrder(@Field("contentInfoId") Long contentInfoId, @Field("plugin") String plugin);

    /** WeChat pay: the pay request as JSON. */
    @FormUrlEncoded
    @POST("live/pay")
    Observable<Model<String>> wechatPayOrder(@Field("contentInfoId") Long contentInfoId, @Field("plugin") String plugin);
}
