/*
 * Records in the given article whether it is collected: any successful result other than -1 counts
 * as collected.
 */
package com.soltelor.fragment

import com.soltelor.bean.ArticleDetail
import com.soltelor.bean.Model
import io.reactivex.functions.Consumer

internal class CollectConsumer(private val detail: ArticleDetail) :
    Consumer<Model<Long>> {

    override fun accept(model: Model<Long>) {
        if (model.isSuccess) {
            detail.isCollect = model.data != -1L
        }
    }
}
