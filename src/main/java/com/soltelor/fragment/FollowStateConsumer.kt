package com.soltelor.fragment

import com.soltelor.bean.ArticleDetail
import com.soltelor.bean.Model
import io.reactivex.functions.Consumer

/** Marks the author as followed unless the lookup returned -1. */
internal class FollowStateConsumer(private val article: ArticleDetail) : Consumer<Model<Long>> {
    /**
     * A failed lookup leaves isFollow unchanged. -1 means "not followed".
     */
    override fun accept(t: Model<Long>) {
        if (t.isSuccess) {
            article.isFollow = t.data != -1L
        }
    }

}
