/*
 * Value type naming a contacts account by name, type and optional data set, with empty strings
 * stored as null. equals and hashCode compare all three fields. containsAccount and
 * containsSimAccount match on name and type only, against framework Account arrays or SimAccount
 * lists. isKnownSimAccount accepts the all-null account and a fixed set of name/type pairs. PHONE
 * is the account that AccountSubqueries builds its query from.
 */
package R;

import com.google.common.base.Objects;

import android.accounts.Account;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;


public final class AccountWithDataSet {

    public static final AccountWithDataSet PHONE = new AccountWithDataSet("vnd.sec.contact.phone", "vnd.sec.contact.phone", null);
    public final String accountName;
    public final String accountType;
    public final String dataSet;

    /**
     * Mapping empty to null makes ("", t, "") equal to (null, t, null), so equals, hashCode and
     * both contains methods treat empty and absent alike.
     */
    public AccountWithDataSet(String str, String str2, String str3) {
        this.accountName = TextUtils.isEmpty(str) ? null : str;
        this.accountType = TextUtils.isEmpty(str2) ? null : str2;
        this.dataSet = TextUtils.isEmpty(str3) ? null : str3;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    /**
     * The list must be non-null and hold only ContactsContract.SimAccount items, or the cast
     * throws; dataSet plays no part, and Objects.equal lets a null name match a null name.
     */
    public final boolean containsSimAccount(ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ContactsContract.SimAccount simAccount = (ContactsContract.SimAccount) it.next();
            if (Objects.equal(simAccount.getAccountName(), this.accountName) && Objects.equal(simAccount.getAccountType(), this.accountType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null array returns false rather than throwing; like the SIM check, this compares name and
     * type and ignores dataSet.
     */
    public final boolean containsAccount(Account[] accountArr) {
        if (accountArr != null) {
            for (Account account : accountArr) {
                if (Objects.equal(account.name, this.accountName) && Objects.equal(account.type, this.accountType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Name and type must match as a pair: the first SIM name with the second SIM type returns
     * false, and a name with a null type returns false.
     */
    public final boolean isKnownSimAccount() {
        String str = this.accountType;
        String str2 = this.accountName;
        if (str2 == null && str == null) {
            return true;
        }
        if ("vnd.sec.contact.phone".equals(str2) && "vnd.sec.contact.phone".equals(str)) {
            return true;
        }
        if ("primary.sim.account_name".equals(str2) && "vnd.sec.contact.sim".equals(str)) {
            return true;
        }
        return "primary.sim2.account_name".equals(str2) && "vnd.sec.contact.sim2".equals(str);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof AccountWithDataSet)) {
            return false;
        }
        AccountWithDataSet accountWithDataSet = (AccountWithDataSet) obj;
        return Objects.equal(this.accountName, accountWithDataSet.accountName) && Objects.equal(this.accountType, accountWithDataSet.accountType) && Objects.equal(this.dataSet, accountWithDataSet.dataSet);
    }

    /**
     * Combines the three fields with multiplier 31, counting null as 0, so it agrees with equals;
     * an all-null account hashes to 0.
     */
    @Override
    public final int hashCode() {
        String str = this.accountName;
        int iHashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.accountType;
        int iHashCode2 = (iHashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.dataSet;
        return iHashCode2 + (str3 != null ? str3.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return new StringBuilder("AccountWithDataSet {name=").append(this.accountName).append(", type=").append(this.accountType)
                .append(", dataSet=").append(this.dataSet).append("}").toString();
    }
}
