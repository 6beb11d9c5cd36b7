package emergency;

/**
 * Plain holder of a target, source and type; nothing here sets or checks them.
 */
public final class ContactEntry {
    
    public String target;
    public String source;
    public int type;
}
