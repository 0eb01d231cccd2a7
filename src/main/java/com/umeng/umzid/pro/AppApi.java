/*
 * Declares Retrofit calls for app-wide needs: push registration, banner ads, stickers, the version
 * check and sign-in. Each call answers with a Model-wrapped Observable that sends nothing until it
 * is subscribed.
 */
package com.umeng.umzid.pro;

import com.soltelor.bean.AD;
import com.soltelor.bean.Model;
import com.soltelor.bean.Sticker;
import com.soltelor.bean.Update;
import com.soltelor.bean.User;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppApi {

    /**
     * Form-encoded, so the three values travel in the request body; the same holds for
     * wechatLogin.
     */
    @FormUrlEncoded
    @POST("push/register")
    Observable<Model<Object>> registerPush(@Field("type") int type, @Field("platform") int platform, @Field("registrationId") String registrationId);

    @GET("ad/banners")
    Observable<Model<List<AD>>> banners();

    @GET("app/stickers")
    Observable<Model<List<Sticker>>> stickers();

    /**
     * Both values go in the query string, and versionCode is sent as text.
     */
    @GET("app/version")
    Observable<Model<Update>> checkVersion(@Query("type") int type, @Query("versionCode") String versionCode);

    @FormUrlEncoded
    @POST("user/wechat-login")
    Observable<Model<User>> wechatLogin(@Field("code") String code);
}
