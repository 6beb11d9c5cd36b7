/*
 * Represents an account as an immutable triple of name, type and data set, turning empty strings
 * into null so that blank and absent values compare alike. Equality and hashing use all three
 * fields. The membership checks against SIM accounts and platform accounts match on name and type
 * only, ignoring the data set. isPhoneOrSimAccount treats the all-null name and type, plus three
 * fixed name/type pairs, as local accounts.
 */
package com.android.providers.contacts.seccommon;

import android.accounts.Account;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.common.base.Objects;

import java.util.List;

public class AccountWithDataSet {
    /**
     * Shared instance whose three fields are all null; isPhoneOrSimAccount returns true for it.
     */
    public static final AccountWithDataSet EMPTY = new AccountWithDataSet(null, null, null);
    public final String accountName;
    public final String accountType;
    public final String dataSet;

    /**
     * Normalizing here means ("", "t", null) and (null, "t", null) produce equal objects with
     * equal hash codes.
     */
    public AccountWithDataSet(String accountName, String accountType, String dataSet) {
        this.accountName = nullIfEmpty(accountName);
        this.accountType = nullIfEmpty(accountType);
        this.dataSet = nullIfEmpty(dataSet);
    }

    /**
     * Returns null for both null and "" inputs, and returns any other string unchanged, including
     * whitespace-only text.
     */
    public static final String nullIfEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

    public static AccountWithDataSet create(String accountName, String accountType, String dataSet) {
        return new AccountWithDataSet(accountName, accountType, dataSet);
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getAccountType() {
        return this.accountType;
    }

    public String getDataSet() {
        return this.dataSet;
    }

    /**
     * Null or non-matching types fail the instanceof test and return false. The three fields are
     * compared with a null-aware equal, so two null names match.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof AccountWithDataSet)) {
            return false;
        }
        AccountWithDataSet accountWithDataSet = (AccountWithDataSet) obj;
        if (Objects.equal(this.accountName, accountWithDataSet.getAccountName()) && Objects.equal(this.accountType, accountWithDataSet.getAccountType()) && Objects.equal(this.dataSet, accountWithDataSet.getDataSet())) {
            return true;
        }
        return false;
    }

    /**
     * Scans every SIM account and matches on name and type only, so a data set never affects the
     * result. A null list throws NullPointerException in the for-each.
     */
    public boolean containsSimAccount(List<ContactsContract.SimAccount> list) {
        for (ContactsContract.SimAccount next : list) {
            if (Objects.equal(next.getAccountName(), getAccountName()) && Objects.equal(next.getAccountType(), getAccountType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike containsSimAccount, a null array is accepted and yields false. Matching again ignores
     * the data set.
     */
    public boolean containsAccount(Account[] accounts) {
        if (accounts != null) {
            for (Account account : accounts) {
                if (Objects.equal(account.name, getAccountName()) && Objects.equal(account.type, getAccountType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The data set is not consulted. Each of the three literal checks needs both the name and the
     * type to match exactly.
     */
    public boolean isPhoneOrSimAccount() {
        String name = this.accountName;
        if (name == null && this.accountType == null) {
            return true;
        }
        if ("vnd.sec.contact.phone".equals(name) && "vnd.sec.contact.phone".equals(this.accountType)) {
            return true;
        }
        if ("primary.sim.account_name".equals(this.accountName) && "vnd.sec.contact.sim".equals(this.accountType)) {
            return true;
        }
        if ("primary.sim2.account_name".equals(this.accountName) && "vnd.sec.contact.sim2".equals(this.accountType)) {
            return true;
        }
        return false;
    }

    /**
     * Standard 31-multiplier combination over the same three fields equals uses. For example, name
     * "a" (hash 97) with null type and data set gives (97*31+0)*31+0 = 93217.
     */
    public int hashCode() {
        String name = this.accountName;
        int i = 0;
        int hashCode = (name != null ? name.hashCode() : 0) * 31;
        String type = this.accountType;
        int hashCode2 = (hashCode + (type != null ? type.hashCode() : 0)) * 31;
        String set = this.dataSet;
        if (set != null) {
            i = set.hashCode();
        }
        return hashCode2 + i;
    }

    public String toString() {
        return "AccountWithDataSet {name=" + this.accountName + ", type=" + this.accountType + ", dataSet=" + this.dataSet + "}";
    }
}
