/*
 * Runs suspend requests for an Android view model inside viewModelScope, so they are cancelled
 * with it. fetch reports the outcome through callbacks, while obtainData publishes it to the
 * shared state LiveData. Results whose isError() is true get a BusinessError-based ErrorState but
 * still count as success, and thrown exceptions become an ErrorState.
 */
package com.library.base.fragments.coroutine

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.library.base.fragments.extend.IModel
import com.soltelor.BusinessError
import com.soltelor.ErrorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class BaseViewModel<T>(application: Application) : AndroidViewModel(application) {

    val state = MutableLiveData<IModel<T>>()
    private var job: Job? = null
    /**
     * Supplied by subclasses and run by obtainData; fetch ignores it and takes its own request.
     */
    abstract val request: suspend CoroutineScope.() -> IModel<T>

    override fun onCleared() {
        super.onCleared()
        Timber.e("onCleared")
    }

    fun fetch(
        request: suspend CoroutineScope.() -> IModel<T>,
        success: (IModel<T>) -> Unit = {},
        error: (ErrorState) -> Unit = {},
        finish: () -> Unit = {}
    ) {
        viewModelScope.launch {
            try {
                val result = request()
                if (result.isError()) {
                    // The code and message, empty if null, are wrapped while the result still goes
                    // to success.
                    result.error = ErrorState(BusinessError(result.code, result.message?:""))
                }
                success.invoke(result)
            } catch (e: Exception) {
                error(ErrorState(e))
                Timber.e(e)
            }
            // Reached after either the success or the error callback.
            finish.invoke()
        }
    }

    /**
     * Runs [request] and publishes the loading, success or error state to [state].
     */
    fun obtainData(isRefresh: Boolean) {
        // A call during an active run is dropped, not queued.
        if (job?.isActive == true) return
        job = viewModelScope.launch {
            try {
                // Setting value directly relies on viewModelScope running on the main dispatcher.
                state.value = IModel.loading()
                val result = request()
                if (result.isError()) {
                    result.error = ErrorState(BusinessError(result.code, result.message?:""))
                }
                state.value = IModel.success(result)
            } catch (e: Exception) {
                state.value = IModel.error(ErrorState(e))
                Timber.e(e)
            }
        }
    }
}
