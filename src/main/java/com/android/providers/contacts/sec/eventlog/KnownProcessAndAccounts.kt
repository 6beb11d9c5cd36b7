/*
 * Maps process names, package names and account types to short labels. EventLogUtil.init hands
 * this map to StateEventLog. The map is built once, on first read, and cannot be modified
 * afterwards.
 */
package com.android.providers.contacts.sec.eventlog

internal val knownProcessAndAccountNames: Map<String, String> by lazy {
  // All keys are distinct, so no later pair overwrites an earlier one; add a new name as one more
  // pair with its own label.
  mapOf(
    "android.process.acore" to "acore",
    "com.samsung.android.dialer" to "dialer",
    "com.samsung.android.app.contacts" to "contacts",
    "com.sec.imsservice" to "ims",
    "com.osp.app.signin" to "samsung",
    "vnd.sec.contact.sim" to "sim",
    "vnd.sec.contact.sim2" to "sim2",
    "com.samsung.android.messaging" to "msg",
    "vnd.sec.contact.agg.account_type" to "agg",
    "com.samsung.android.coreapps" to "coreapp",
    "com.viber.voip" to "viber",
    "com.skype.raider" to "skype",
    "com.android.phone" to "phone",
    "com.whatsapp" to "whatsapp",
    "com.google" to "google",
    "org.telegram.messenger" to "telegram",
    "vnd.sec.contact.phone" to "secphone",
    "com.samsung.android.incallui" to "incall",
    "com.android.bluetooth" to "bluetooth",
    "com.android.providers.calendar" to "calendar",
    "com.google.android.gms" to "gms",
    "com.samsung.android.app.telephonyui" to "telephony",
    "com.google.android.apps.tachyon" to "duo",
    "com.samsung.android.email.provider" to "email",
    "com.samsung.android.gearpplugin" to "gear",
    "com.samsung.android.scloud" to "scloud",
    "com.samsung.android.scs" to "scs",
    "com.samsung.android.mobileservice" to "mobileservice",
    "com.samsung.android.mcfserver" to "mcfserver"
  )
}
