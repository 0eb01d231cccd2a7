/*
 * Retrofit declarations for account calls. They cover phone-and-password or QQ sign-in,
 * verification codes, registration, password reset, push registration and profile reads and
 * changes. Sign-in, registration and getUserInfo answer a User; the rest answer an untyped Model,
 * where only success or failure matters. register and resetPassword need the code that getCode
 * sent to the same phone.
 */
package com.soltelor.api;

import com.soltelor.bean.Model;
import com.soltelor.bean.User;

import com.library.base.request.MapRequest;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Accounts: sign-in, registration, password reset and the profile. Passwords go as PasswordEncoder made them. */
public interface UserService {

    @FormUrlEncoded
    @POST("user/login")
    Observable<Model<User>> login(@Field("phone") String phone, @Field("password") String password);

    /**
     * Signs in with the QQ openid; the nickname and picture address are sent with it.
     */
    @FormUrlEncoded
    @POST("user/qq-login")
    Observable<Model<User>> loginByQq(@Field("openid") String openid, @Field("nickName") String nickName,
                                      @Field("profilePicture") String profilePicture);

    /** Tells the server the device's push registration id for the signed-in user. */
    @FormUrlEncoded
    @POST("push/register")
    Observable<Model<Object>> registerPush(@Field("type") int type, @Field("platform") int platform,
                                                @Field("registrationId") String registrationId);

    /** Sends a verification code to the phone. */
    @FormUrlEncoded
    @POST("user/code")
    Observable<Model<Object>> getCode(@Field("phone") String phone);

    /**
     * The code must be the one getCode sent to this phone.
     */
    @FormUrlEncoded
    @POST("user/register")
    Observable<Model<User>> register(@Field("phone") String phone, @Field("code") String code,
                                     @Field("password") String password);

    /**
     * Like register, this needs the code from getCode for the same phone.
     */
    @FormUrlEncoded
    @POST("user/reset-password")
    Observable<Model<Object>> resetPassword(@Field("phone") String phone, @Field("code") String code,
                                            @Field("password") String password);

    /** The user of the sent token. */
    @GET("user/info")
    Observable<Model<User>> getUserInfo();

    /** Changes only the fields sent. */
    @FormUrlEncoded
    @POST("user/update")
    Observable<Model<Object>> updateUser(@FieldMap MapRequest request);
}
