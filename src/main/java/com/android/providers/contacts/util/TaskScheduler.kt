/*
 * Defines a contract where start() begins work and the results are published on flow.
 */
package com.android.providers.contacts.util

import kotlinx.coroutines.flow.SharedFlow

interface TaskScheduler<T> {
    val flow: SharedFlow<T>

    fun start()
}
