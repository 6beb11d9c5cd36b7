/*
 * Caches the properties of the context's user and reports whether that user uses its parent's
 * contacts. The two-argument getUserProperties must run first, since it fills the field that the
 * other getters read.
 */
package com.samsung.contactsprovider.wrapper;

import android.content.Context;
import android.content.pm.UserProperties;
import android.os.UserManager;

public class UserPropertiesWrapper {

  private android.content.pm.UserProperties userProperties = null;

    public UserPropertiesWrapper getUserProperties(Context context,
                                                   UserManager userManager) {
      userProperties =
            userManager.getUserProperties(context.getUser());
      // Returns this so the lookup and a read can be chained.
      return this;
    }

    public UserProperties getUserProperties() {
      return userProperties;
    }

    public boolean getUseParentsContacts() {
      return userProperties.getUseParentsContacts();
    }

}
