/*
 * Suspends for millis milliseconds; a non-positive value returns at once.
 */
package app.coroutine

import kotlinx.coroutines.delay

suspend fun DelayJob(millis: Long) {
    delay(millis)
}
