// Stand-in for RxLife-Coroutine's rxLifeScope: coroutines on the main thread, cancelled with their owner.
package androidx.lifecycle

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.io.Closeable
import java.util.WeakHashMap

class RxLifeScope : Closeable {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launch(block, null)

    /** onStart, then block; a failure other than cancellation goes to onError (printed without it); onFinally last. */
    fun launch(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onFinally: (() -> Unit)? = null
    ): Job = scope.launch {
        try {
            onStart?.invoke()
            coroutineScope(block)
        } catch (e: Throwable) {
            if (e !is CancellationException) {
                if (onError != null) onError(e) else e.printStackTrace()
            }
        } finally {
            onFinally?.invoke()
        }
    }

    override fun close() = scope.cancel()
}

private val ownerScopes = WeakHashMap<LifecycleOwner, RxLifeScope>()

/** One scope per owner, cancelled at the owner's ON_DESTROY. */
val LifecycleOwner.rxLifeScope: RxLifeScope
    get() = synchronized(ownerScopes) {
        ownerScopes.getOrPut(this) {
            RxLifeScope().also { scope ->
                lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            source.lifecycle.removeObserver(this)
                            scope.close()
                        }
                    }
                })
            }
        }
    }

private const val VIEW_MODEL_KEY = "androidx.lifecycle.RxLifeScope"

/** One scope per ViewModel, closed (cancelled) when the ViewModel is cleared. */
val ViewModel.rxLifeScope: RxLifeScope
    get() = getTag<RxLifeScope>(VIEW_MODEL_KEY) ?: setTagIfAbsent(VIEW_MODEL_KEY, RxLifeScope())
