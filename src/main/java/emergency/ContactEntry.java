package emergency;

/**
 * Plain holder of a label, number and kind; nothing here sets or checks them.
 */
public final class ContactEntry {
    
    public String label;
    public String number;
    public int kind;
}
