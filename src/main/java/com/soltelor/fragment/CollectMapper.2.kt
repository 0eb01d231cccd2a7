package com.soltelor.fragment

import com.soltelor.bean.Model
import com.soltelor.g.InteractionApi
import com.library.base.Api
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Removes the existing favourite when the lookup returned its id,
 * or adds a new one when the lookup returned -1.
 */
@Suppress("UNCHECKED_CAST")
internal class CollectMapper(private val id: Long) : Function<Model<Long>, Observable<Model<Any>>> {
    /**
     * -1 means "not collected". Any other value is the id of the existing favourite, which is
     * cancelled.
     */
    override fun apply(it: Model<Long>): Observable<Model<Any>> {
        return if (!it.isSuccess) {
            // A failed lookup throws with the server message and issues no write.
            throw IllegalStateException(it.message)
        } else {
            if (it.data == -1L) {
                Api.create(InteractionApi::class.java).addCollect(id) as Observable<Model<Any>>
            } else {
                Api.create(InteractionApi::class.java).cancelCollect(it.data) as Observable<Model<Any>>
            }
        }
    }
}
