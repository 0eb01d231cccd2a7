/*
 * Holds LiveData shared by the live room activity and the fragments that get it from the
 * activity's ViewModelProvider: one side sets values, the others observe.
 */
package com.soltelor.fragment.live

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.soltelor.bean.Message
import com.soltelor.bean.MessageDetail

/**
 * What the live room and its tabs share (one per activity): like taps, counts, chat and gift
 * messages for the room, and image-text posts for their tab.
 */
class LiveViewModel : ViewModel() {
    val upvoteClick = MutableLiveData<View>()
    /**
     * Each field is assigned once at creation, so the nullable types never hold null here.
     */
    val upvoterCount: MutableLiveData<Int>? = MutableLiveData()
    val onlineCount: MutableLiveData<Int>? = MutableLiveData()
    val giftDetail: MutableLiveData<MessageDetail>? = MutableLiveData()
    val twMessage: MutableLiveData<Message>? = MutableLiveData()
}
