/*
 * Reads a service's sync-adapter XML meta-data and returns a SyncAdapterType key built from the
 * first element's two android-namespace attributes. Any error while reading is logged and gives
 * null.
 */
package com.android.providers.contacts.util.sec;

import android.content.Context;
import android.content.SyncAdapterType;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.function.Function;

import app.calllog.log.AppLog;

/**
 * Kind 2 (the only kind in use) maps a ResolveInfo of a sync-adapter service to the
 * SyncAdapterType its "android.content.SyncAdapter" meta-data declares, read with owner as the
 * Context; null when the service declares none or the meta-data cannot be read.
 */
public final class SecFunction implements Function {
    public final int kind;
    public final Object owner;

    public SecFunction(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object apply(Object o) {
        ResolveInfo resolveInfo = (ResolveInfo) o;
        if (resolveInfo.serviceInfo == null) {
            return null;
        }
        // owner must be a Context: this cast sits outside the try, so a wrong type throws
        // ClassCastException to the caller instead of giving null.
        Context context = (Context) this.owner;
        // try-with-resources closes the parser on every return; a null parser is allowed, and
        // close is then skipped.
        try (XmlResourceParser parser = resolveInfo.serviceInfo.loadXmlMetaData(context.getPackageManager(), "android.content.SyncAdapter")) {
            if (parser == null) {
                return null;
            }
            // Skips the document start, text and comments up to the first element; a document with
            // no element ends on END_DOCUMENT and gives null below.
            int event = parser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event != XmlPullParser.START_TAG || !"sync-adapter".equals(parser.getName())) {
                return null;
            }
            String ns = "http://schemas.android.com/apk/res/android";
            String authority = parser.getAttributeValue(ns, "contentAuthority");
            String accountType = parser.getAttributeValue(ns, "accountType");
            if (authority == null || accountType == null) {
                return null;
            }
            // Only the authority and account type are kept; the tag's other attributes are not
            // read.
            return SyncAdapterType.newKey(authority, accountType);
        } catch (Exception e) {
            AppLog.warn("SecFunction", "Unable to read sync adapter meta-data: " + e.getMessage());
            return null;
        }
    }
}
