package com.soltelor.api;

import com.soltelor.bean.Model;
import com.soltelor.bean.User;
import com.library.base.request.MapRequest;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface UserService {

    /** The user of the sent token. */
    @GET("user/info")
    Observable<Model<User>> getUserInfo();

    /** Changes only the fields sent. */
    @FormUrlEncoded
    @POST("user/update")
    Observable<Model<Object>> updateUser(@FieldMap MapRequest request);
}
