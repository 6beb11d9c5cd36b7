package emergency

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.FlowCollector

/** A cold flow whose values a suspend block emits to the collector it is given (type 16 of the merged model). */
@OptIn(ExperimentalCoroutinesApi::class)
class BlockFlow(@JvmField val delegate: suspend (Any?) -> Unit) : AbstractFlow<Any?>() {
    // AbstractFlow.collect hands the block a SafeCollector bound to the calling coroutine's context
    // and releases it in finally, so it is finished even when the block throws or is cancelled.
    override suspend fun collectSafely(collector: FlowCollector<Any?>) {
        delegate.invoke(collector)
    }
}
