package com.solnevik.niceday.lib_base.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Repeating timer on the main thread that stops by itself when the activity is destroyed.
 */
class RxTimerUtil(private val activity: LifecycleOwner) {

    /**
     * Calls action every milliseconds ms with the tick number (0, 1, 2, ...).
     */
    fun interval(milliseconds: Long, action: (Long) -> Unit) {
        var tick = 0L
        // A timer re-armed after each tick, each delay timed on the main looper's clock.
        val disposable = Observable.timer(milliseconds, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .repeat()
            .subscribe { action(tick++) }
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose()
                }
            }
        })
    }
}
