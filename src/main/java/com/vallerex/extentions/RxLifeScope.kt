/*
 * Ties a group of coroutines to a lifecycle. Every coroutine started by launch() is a child of one
 * SupervisorJob scope, so a failing child does not cancel its siblings, and close() cancels them
 * all. The lifecycle constructors add an observer that calls close() when the chosen event
 * arrives, which is ON_DESTROY by default. launch() runs onStart and then block, hands failures
 * other than cancellation to onError, and runs onFinally in every case.
 */
package com.vallerex.extentions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * @Description : 协程组
 */
class RxLifeScope() : Closeable {
    private val scope= CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    constructor(
        owner: LifecycleOwner,
        lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
    ) : this(owner.lifecycle, lifeEvent)

    constructor(
        lifecycle: Lifecycle,
        lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
    ) : this() {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (lifeEvent == event) {
                    close()
                    // Removing the observer after the first match means this observer calls
                    // close() only once.
                    lifecycle.removeObserver(this)
                }
            }
        })
    }

    /**
     * Once cancelled, the scope stays cancelled, so later launch() calls return jobs that are
     * already cancelled.
     */
    override fun close() {
        scope.cancel()
    }

    @JvmOverloads
    fun launch(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onFinally: (() -> Unit)? = null,
        context: CoroutineContext = Dispatchers.Main,
        start: CoroutineStart = CoroutineStart.DEFAULT
    ): Job {

        // The context argument replaces the scope's Main.immediate dispatcher, so by default the
        // coroutine is dispatched on Dispatchers.Main.
        return scope.launch(context,start){
            try {
                onStart?.invoke()
                block.invoke(this)
            } catch (it: Throwable) {
                // Cancellation, such as that caused by close(), is rethrown; every other Throwable
                // is caught, so it does not reach the scope. Without onError the stack trace is
                // only printed.
                if (it is CancellationException) throw it
                onError?.invoke(it) ?: it.printStackTrace()
            } finally {
                onFinally?.invoke()
            }
        }
    }

}
