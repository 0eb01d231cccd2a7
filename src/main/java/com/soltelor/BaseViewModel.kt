/*
 * Loads one value of type T through a request that each subclass supplies, and reports the outcome
 * through three LiveData fields: viewType for the screen state, data for the loaded value and
 * error for failures. obtainData starts the request in viewModelScope and does nothing while an
 * earlier job is still running. LOADING is shown only when nothing is loaded yet, so a reload
 * keeps the current content on screen. Once the request succeeds or fails, viewType becomes
 * CONTENT if usable data is present, and otherwise EMPTY or ERROR.
 */
package com.soltelor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.library.base.fragments.ProgressFragment.ViewType
import com.library.base.fragments.extend.IModel
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException

abstract class BaseViewModel<T>(application: Application) : AndroidViewModel(application) {
    val viewType = MutableLiveData<ViewType>()
    var data = MutableLiveData<T>()
    var error = MutableLiveData<ErrorState>()
    /**
     * Runs inside the launched coroutine, which passes itself as the receiver; the code reads the
     * result's isSuccess, data, code and message.
     */
    abstract val request: suspend CoroutineScope.() -> IModel<T>
    /**
     * Holds the last launched job, used only to skip a new request while it is active.
     */
    private var job: Job? = null

    override fun onCleared() {
        super.onCleared()
        Timber.e("onCleared")
    }

    /**
     * Null counts as no data, and so does an empty List: emptyList() gives false and listOf(1)
     * gives true. Any other non-null value counts as data.
     */
    protected fun hasData() = (data.value != null) && (data.value !is List<*> || (data.value as List<*>).size != 0)
    fun obtainData(isRefresh: Boolean) {
        // A second call during an active request returns at once, so repeated taps never run
        // requests in parallel.
        if (job == null || !job!!.isActive) {
            if (!hasData()) {
                viewType.value = ViewType.LOADING
            }
            job = viewModelScope.launch {
                try {
                    val model = request(this)
                    if (model.isSuccess) {
                        data.value = model.data
                    } else {
                        error.postValue(ErrorState(BusinessError(model.code, model.message
                                ?: "")))
                    }
                    if (hasData()) {
                        viewType.value = ViewType.CONTENT
                    } else {
                        viewType.value = ViewType.EMPTY
                    }
                } catch (e: Exception) {
                    error.postValue(ErrorState(e))
                    Timber.e(e)
                    if (hasData()) {
                        viewType.value = ViewType.CONTENT
                    } else {
                        // With no data, network, timeout, IO and HTTP exceptions map to ERROR, and
                        // every other exception maps to EMPTY.
                        when (e) {
                            is android.accounts.NetworkErrorException -> viewType.value = ViewType.ERROR
                            is TimeoutException -> viewType.value = ViewType.ERROR
                            is IOException -> viewType.value = ViewType.ERROR
                            is HttpException -> viewType.value = ViewType.ERROR
                            else -> viewType.value = ViewType.EMPTY
                        }
                    }
                }
            }
        }
    }
}
