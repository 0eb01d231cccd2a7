/*
 * Records in the given article whether its publisher is followed: any successful result other than
 * -1 counts as followed.
 */
package com.soltelor.fragment

import com.soltelor.bean.ArticleDetail
import com.soltelor.bean.Model
import io.reactivex.functions.Consumer

internal class FollowConsumer(private val detail: ArticleDetail) : Consumer<Model<Long?>?> {

    override fun accept(model: Model<Long?>?) {
        if (model!!.isSuccess) {
            detail.isFollow = model.data != -1L
        }
    }
}
