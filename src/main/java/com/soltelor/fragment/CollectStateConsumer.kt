package com.soltelor.fragment

import com.soltelor.bean.ArticleDetail
import com.soltelor.bean.Model
import io.reactivex.functions.Consumer

/** Marks the article as collected unless the lookup returned -1. */
internal class CollectStateConsumer(private val article: ArticleDetail) : Consumer<Model<Long>> {
    /**
     * A failed lookup leaves isCollect unchanged. -1 means "not collected".
     */
    override fun accept(t: Model<Long>) {
        if (t.isSuccess) {
            article.isCollect = t.data != -1L
        }
    }

}
