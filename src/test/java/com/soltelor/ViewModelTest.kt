/*
 * Checks two coroutine view models, the app's and the library's, against a request the test
 * answers by hand. Every load awaits the shared deferred answer. reply completes it with a result
 * or an exception, swaps in a fresh deferred and idles the main looper. This way the test decides
 * when and how each load ends, then reads the state the model published.
 */
package com.soltelor

import android.os.Looper
import com.library.base.fragments.LoadingStatus
import com.library.base.fragments.ProgressFragment.ViewType
import com.library.base.fragments.extend.IModel
import com.soltelor.bean.Model
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ViewModelTest {

    /** Each load waits for the answer the test hands it. */
    private var answer = CompletableDeferred<IModel<List<String>>>()

    private fun model(code: Int, vararg items: String) =
            Model<List<String>>().apply { setCode(code); setMessage("坏了"); data = items.toList() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun reply(result: IModel<List<String>>? = null, error: Exception? = null) {
        val pending = answer
        // The fresh deferred is put in place before the old one completes, so the next load waits
        // for the next reply rather than finding this answer already complete.
        answer = CompletableDeferred()
        // Without an error, a result is required; result!! throws if the caller passed neither.
        if (error != null) pending.completeExceptionally(error) else pending.complete(result!!)
        idle()
    }

    inner class Screen : BaseViewModel<List<String>>(RuntimeEnvironment.getApplication()) {
        override val request: suspend CoroutineScope.() -> IModel<List<String>> = { answer.await() }
    }

    inner class LibraryScreen : com.library.base.fragments.coroutine.BaseViewModel<List<String>>(RuntimeEnvironment.getApplication()) {
        override val request: suspend CoroutineScope.() -> IModel<List<String>> = { answer.await() }
    }

    @Test
    fun screenViewModelReportsLoadingThenContentEmptyOrError() {
        val vm = Screen()
        val seen = mutableListOf<ViewType>()
        vm.viewType.observeForever { seen.add(it) }

        vm.obtainData(false)
        idle()
        vm.obtainData(false)          // a load is running: no second one
        reply(model(0, "a"))
        assertEquals(listOf(ViewType.LOADING, ViewType.CONTENT), seen)

        vm.obtainData(true)           // reload keeps the content on screen, even when it fails
        idle()
        reply(error = IOException("offline"))
        assertEquals(ViewType.CONTENT, seen.last())
        assertTrue(vm.error.value!!.error is IOException)

        // Code 0 with no items is shown as empty. Code 3 is also shown as empty, with the model's
        // message as the error. Only an exception on a first load shows the error view.
        val empty = Screen()
        empty.obtainData(false)
        idle()
        reply(model(0))
        assertEquals(ViewType.EMPTY, empty.viewType.value)
        val failed = Screen()
        failed.obtainData(false)
        idle()
        reply(model(3))
        assertEquals(ViewType.EMPTY, failed.viewType.value)
        assertEquals("坏了", failed.error.value!!.error.message)
        val offline = Screen()
        offline.obtainData(false)
        idle()
        reply(error = IOException("offline"))
        assertEquals(ViewType.ERROR, offline.viewType.value)
    }

    @Test
    fun libraryViewModelReportsLoadingThenSuccessOrError() {
        val vm = LibraryScreen()
        val seen = mutableListOf<LoadingStatus>()
        vm.state.observeForever { seen.add(it.status) }

        vm.obtainData(false)
        idle()
        // As with the app's model, a second call while a load runs adds no state.
        vm.obtainData(false)
        reply(model(0, "a"))
        assertEquals(listOf(LoadingStatus.LOADING, LoadingStatus.SUCCESS), seen)
        assertEquals(listOf("a"), vm.state.value!!.data)

        vm.obtainData(true)
        idle()
        // A reload answered with code 7 keeps the status at SUCCESS and carries the model's
        // message as its error.
        reply(model(7))
        assertEquals(LoadingStatus.SUCCESS, vm.state.value!!.status)
        assertEquals("坏了", vm.state.value!!.error.error.message)

        vm.obtainData(true)
        idle()
        reply(error = IOException("offline"))
        assertEquals(LoadingStatus.ERROR, seen.last())
        // Six states over three loads means every load, reloads included, published exactly two.
        // Only the thrown exception turned the status to ERROR.
        assertEquals(6, seen.size)
    }
}
