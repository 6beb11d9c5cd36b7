package app.lanvalin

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
        when (kind) {
            0 -> {
                value as Unit
                if ((owner as EventLogger).enabled) upstream.emit(value)
            }
            else -> {
                (value as Number).toLong()
                if ((owner as EventLogContext).enabled) upstream.emit(value)
            }
        }
    }
}
