/*
 * Retrofit declaration of one GET to app/theme, returning an Observable of Model<Theme>.
 */
package com.umeng.umzid.pro;

import com.soltelor.bean.Model;
import com.soltelor.bean.Theme;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface ThemeApi {

    @GET("app/theme")
    Observable<Model<Theme>> theme();
}
