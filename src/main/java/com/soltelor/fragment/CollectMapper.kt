package com.soltelor.fragment

import com.soltelor.api.InteractionApi
import com.soltelor.bean.Model
import com.library.base.ApiClient
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Decides the second step of the collect toggle. A failed status reply throws. If the data is -1
 * it collects the id; any other value is cancelled as an existing collection id.
 */
internal class CollectMapper(private val id: Long) : Function<Model<Long>, Observable<Model<Any>>> {

    override fun apply(model: Model<Long>): Observable<Model<Any>> {
        if (!model.isSuccess) {
            throw IllegalStateException(model.message)
        } else {
            // -1 means the article is not collected yet, anything else is the id of the existing collection
            return if (model.data != -1L) ApiClient.create(InteractionApi::class.java).cancelCollect(model.data) else ApiClient.create(
                InteractionApi::class.java
            ).addCollect(id)
        }
    }
}
