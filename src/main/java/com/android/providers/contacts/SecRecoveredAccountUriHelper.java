/*
 * Declares an empty class with no members.
 */
package com.android.providers.contacts;

public class SecRecoveredAccountUriHelper {
}
