/*
 * Chains the profile-picture upload into a profile update. It takes the upload response and, when
 * it succeeded, returns the updateUser request that stores the returned data as the new
 * profilePicture.
 */
package com.soltelor.fragment.me

import com.soltelor.api.UserService
import com.soltelor.bean.Model
import com.library.base.ApiClient
import com.library.base.request.MapRequest
import io.reactivex.Observable
import io.reactivex.functions.Function

object ProfilePictureMapper : Function<Model<String>, Observable<Model<Any>>> {
    override fun apply(t: Model<String>): Observable<Model<Any>> {
        // A failed upload is thrown rather than returned, so inside flatMap it becomes an onError
        // and the update request is never sent.
        if (!t.isSuccess) {
            throw  IllegalStateException(t.message)
        }
        val map = mutableMapOf<String, Any>()
        map["profilePicture"] = t.data
        return ApiClient.create(UserService::class.java).updateUser(MapRequest(map))
    }
}
