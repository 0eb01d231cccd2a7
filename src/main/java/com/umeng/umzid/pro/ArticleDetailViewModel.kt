/*
 * Holds three LiveData values shared between a post detail and its comment list; each stays null
 * until first set.
 */
package com.umeng.umzid.pro

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** What the post detail tells its comment list: only the poster's comments, the order, a reload. */
class ArticleDetailViewModel : ViewModel() {
    val onlyShowMain = MutableLiveData<Boolean>()
    val sortType = MutableLiveData<Int>()
    val refresh = MutableLiveData<Boolean>()
}
