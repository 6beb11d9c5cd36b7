@file:JvmName("DecimalFormat")

package com.android.providers.contacts.sec.eventlog.util

import java.util.Locale

/** A size or ratio with two decimals and '.' as separator, e.g. 3.14159 gives "3.14". */
fun formatDecimal(value: Double): String = String.format(Locale.US, "%.2f", value)
