package link;

/**
 * One contact row of the link-candidate lists. linkedName and linkedContactId are set when the
 * contact is paired with a similar name from the other list; expected_name shows linkedName.
 */
public final class CandidateInfo {
    public int contactId;
    public String displayName;
    public String displayNameAlt;
    public int linkCount;
    public String photoThumbUri;
    public String normalizedName;
    public String linkedName;
    public int linkedContactId = -1;
}
