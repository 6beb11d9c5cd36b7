package app.lanvalin

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

class SuspendAdapter(
    val upstream: FlowCollector<Any?>,
    val owner: Any,
    val kind: Int,
) : FlowCollector<Any?> {
    /**
     * Kind 0 forwards Unit values only while the EventLogger is open; other kinds forward numbers
     * only while the EventLogContext is enabled.
     */
    override suspend fun emit(value: Any?) {
        return suspendCoroutineUninterceptedOrReturn { completion -> step(value, completion) }
    }

    /**
     * One step of emit. The upstream emit runs on a step continuation (kind 0: the starvation
     * check's, other kinds: the status log's); when it suspends, the step continuation later marks
     * its label and re-enters emit with itself, and that re-entry only finishes the step.
     */
    private fun step(value: Any?, completion: Continuation<Unit>): Any? {
        if (completion is StarvationStepContinuation && completion.source === this && completion.label and Int.MIN_VALUE != 0) {
            completion.label -= Int.MIN_VALUE
            completion.takeResult()
            return Unit
        }
        if (completion is LogStepContinuation && completion.source === this && completion.label and Int.MIN_VALUE != 0) {
            completion.label -= Int.MIN_VALUE
            completion.takeResult()
            return Unit
        }
        val stepContinuation: Continuation<Unit> = when (kind) {
            0 -> {
                value as Unit
                if (!(owner as EventLogger).enabled) return Unit
                StarvationStepContinuation(this, completion).also { it.label = 1 }
            }
            else -> {
                (value as Number).toLong()
                if (!(owner as EventLogContext).enabled) return Unit
                LogStepContinuation(this, completion).also { it.label = 1 }
            }
        }
        val emitUpstream: suspend (Any?) -> Unit = upstream::emit
        val result = emitUpstream.startCoroutineUninterceptedOrReturn(value, stepContinuation)
        return if (result === COROUTINE_SUSPENDED) result else Unit
    }
}
