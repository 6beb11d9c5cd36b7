/*
 * Runs task on the given dispatcher and emits each result to a shared flow. It repeats every
 * interval milliseconds when repeatable is true and interval is positive, and otherwise runs once.
 */
package com.android.providers.contacts.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

open class RepeatableTaskScheduler<T>(
    private val interval: Long = 0L,
    private val repeatable: Boolean = true,
    taskSchedulerDispatcher: CoroutineDispatcher = Dispatchers.Default,
    replay: Int = 1,
    private val task: () -> T
) : TaskScheduler<T> {
    private val scope = CoroutineScope(taskSchedulerDispatcher)
    private val tickFlow = MutableSharedFlow<T>(replay = replay)
    private var job: Job? = null

    init {
        // The interval is validated only when repeating.
        require(!repeatable || interval >= 0L) { "interval must be equal or greater than 0" }
        require(replay >= 0) { "capacity must be equal or greater than 0" }
    }

    override val flow: SharedFlow<T>
        get() = tickFlow.asSharedFlow()

    override fun start() {
        // start does nothing while a previous run is still active.
        job?.takeIf { it.isActive }?.let { return }

        job = scope.launch {
            do {
                if (!isActive) return@launch

                tickFlow.emit(task())
                // Clearing the replay cache right after emitting means later subscribers do not
                // get a stale result.
                tickFlow.resetReplayCache()

                // With repeatable true and interval 0, the task still runs only once.
                if (interval <= 0L || !repeatable) return@launch
                delay(interval)
            } while (true)
        }
    }
}
