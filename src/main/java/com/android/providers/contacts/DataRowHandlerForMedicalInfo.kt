/*
 * Subclasses DataRowHandler, passing null for all four constructor arguments.
 */
package com.android.providers.contacts

import app.calllog.DataRowHandler

class DataRowHandlerForMedicalInfo protected constructor() : DataRowHandler(null, null, null, null) {

    companion object MedicalInfo
}
