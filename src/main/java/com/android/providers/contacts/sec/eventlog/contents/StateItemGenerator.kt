package com.android.providers.contacts.sec.eventlog.contents

/**
 * Marker type with no members, implemented by the contents generators.
 */
interface StateItemGenerator
