// Stand-in for the vendor's android.content.pm.SemUserInfo (a user's id and flags, as the vendor's
// UserManager reports them).
package android.content.pm;

public class SemUserInfo {
    public int id;
    public int flags;

    public SemUserInfo(int id, int flags) {
        this.id = id;
        this.flags = flags;
    }

    public boolean hasFlags(int flags) {
        return (this.flags & flags) == flags;
    }
}
