/*
 * Collects the searchable text of one contact from cursor rows into separate builders: a content
 * block, name keys, plain tokens and a per-entry scratch buffer. Callers fill the scratch buffer
 * for the current row with appendSeparated or appendNormalized, and commitEntry then moves it into
 * the content block, skipping values already committed. Names go through addName or addNameTokens,
 * which store sort keys rather than the raw text. The cursor must sit on the current row before
 * any column read, and clear resets everything for the next contact.
 */
package app.calllog;

import com.android.providers.contacts.NameNormalizer;

import android.database.Cursor;
import android.text.TextUtils;

import app.calllog.migration.NameBuilder;
import com.android.providers.contacts.util.Hex;

import com.android.providers.contacts.util.sec.DeviceFeatureFlags;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;

import java.text.CollationKey;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ContactTextBuilder
{
	
	@Override
	public final String toString()
	{
		switch (mode) {
		case 0:
			return "Content: " + contentBuilder + "\n Name: " + nameBuilder
					+ "\n Tokens: " + tokenBuilder + "\n Sec_name: "
					+ secNameBuilder;
		default:
			return "Content: " + contentBuilder + "\n Name: " + nameBuilder
					+ "\n Tokens: " + tokenBuilder + "\n Sec_name: "
					+ secNameBuilder;
		}
	}
	
	/**
	 * Only mode 1 allocates the builders and the seen-value set; in any other mode they stay null,
	 * so the append, commit and clear methods need mode 1.
	 */
	public final int mode;

	/**
	 * Set by the caller to a cursor positioned on the row being indexed; getColumnValue and
	 * commitEntry read from it.
	 */
	public Cursor cursor;
	public NameBuilder contentBuilder;
	public NameBuilder nameBuilder;
	public NameBuilder tokenBuilder;
	public NameBuilder scratchBuilder;
	public NameBuilder secNameBuilder;
	
	/**
	 * Holds every value moved into contentBuilder since the last clear, so a repeated entry
	 * appears only once.
	 */
	public HashSet<String> seenValues;
	public ContactTextBuilder(int mode)
	{
        this.mode = mode;

        switch (mode) {
        case 1:
            this.contentBuilder = new NameBuilder();
            this.nameBuilder = new NameBuilder();
            this.tokenBuilder = new NameBuilder();
            this.scratchBuilder = new NameBuilder();
            this.secNameBuilder = new NameBuilder();
            this.seenValues = new HashSet();
            break;
        default:
            break;
        }
    }

    /**
     * Joins a value onto the scratch buffer according to kind; empty or null values, and kinds
     * outside 0 to 3, leave it unchanged. For example, scratch Acme followed by kind 1 with Sales
     * gives Acme (Sales). Kind 2 with EU then gives Acme (Sales)/EU, because kind 2 adds its slash
     * without checking for earlier text.
     */
    public final void appendSeparated(int kind, String value)
    {
    	if (TextUtils.isEmpty(value))
    	{
    		return;
    	}
    	
	    NameBuilder builder = this.scratchBuilder;
	    switch (kind)
	    {
	    case 0:
	    	if (builder.buffer.length() > 0)
	    	{
	    		builder.appendChar(' ');
	    	}
	    	builder.append(value);
	    	break;
	    
	    case 1:
	    	if (builder.buffer.length() > 0)
	    	{
	    		builder.appendChar(' ');
	    	}
	    	builder.appendChar('(');
	    	builder.append(value);
	    	builder.appendChar(')');
	    	break;

	    case 2:
	    	builder.appendChar('/');
	    	builder.append(value);
	    	break;
	      
	    case 3:
	    	if (builder.buffer.length() > 0)
	    	{
	    		builder.append(", ");
	    	}
	    	builder.append(value);
	    	break;
	    }
    }
    
    /**
     * Reads the named column of the current cursor row and joins it with the same kind rules.
     */
    public final void appendNormalized(int kind, String key)
    {
    	appendSeparated(kind, getColumnValue(key));
    }
    
    /**
     * The whole text is always added first. When the tokenizer yields more than one token, each
     * non-empty token is added as well, so any single part of a name is also stored. Both mode
     * branches do the same work.
     */
    public final void addNameTokens(String text)
    {
    	if (TextUtils.isEmpty(text))
    	{
    		return;
    	}
    	
	    addName(text);
	    switch (mode)
	    {
	    case 0:
	    {
	    	ArrayList<String> tokens = NameTokenizer.tokenize(text);
	    	if (tokens.size() > 1)
	    	{
	    		Iterator<String> iterator = tokens.iterator();
	    		
	    		while (iterator.hasNext())
	    		{
	    			String str = iterator.next();
	    			if (!TextUtils.isEmpty(str))
	    			{
	    				this.addName(str);
	    			}
	    		}
	    	}
	    	return;
	    }
	      
	    default:
	    {
	    	ArrayList<String> split = NameTokenizer.tokenize(text);
	    	if (split.size() > 1)
	    	{
	    		Iterator<String> iterator = split.iterator();
	    		
	    		while (iterator.hasNext())
	    		{
	    			String str = iterator.next();
	    			if (!TextUtils.isEmpty(str))
	    			{
	    				this.addName(str);
	    			}
	    		}
	    	}
	    	return;
	    }
	    }
    }
    
    public final void addName(String name)
    {
    	NameBuilder builder = nameBuilder;
    	if (builder.buffer.length() != 0)
    	{
    		builder.appendChar(' ');
    	}
    	String str = NameNormalizer.toSortKey(name);
		builder.append(str);
		// The extra collation key is stored only when one of these carrier or region feature
		// checks is true; otherwise only the sort key is kept.
		boolean b = LoadCscFeatureUtils.getInstance().getEnableCallerIdSearch4Korea();
		b = b || LoadCscFeatureUtils.getInstance().getEnableDocomoAccountAsDefault();
		b = b || DeviceFeatureFlags.isKddi();
		b = b || "SBM".equals(LoadCscFeatureUtils.getInstance().getOpStyleVariation());
		b = b || "XJP".equals(LoadCscFeatureUtils.getInstance().getOpStyleVariation());
    	if (!b)
        {
          return;
        }
    	// Builds a primary-strength collation key from the name stripped to alphanumerics and
    	// hex-encodes its bytes. The result is appended after a space unless it equals the sort
    	// key already stored.
    	CollationKey key = NameNormalizer.getPrimaryCollator().getCollationKey(NameNormalizer.stripNonAlphanumeric(name));
    	if (key.toByteArray() == null)
        {
          return;
        }
    	String encoded = Hex.encodeHex(key.toByteArray(), true);
    	if (encoded.equals(str))
        {
          return;
        }
    	builder.appendChar(' ');
    	builder.append(encoded);
    }
    
    public final void addToken(String token)
    {
    	if (TextUtils.isEmpty(token))
    	{
    		return;
    	}
    	
    	NameBuilder builder = tokenBuilder;
    	if (builder.buffer.length() != 0)
    	{
    		builder.appendChar(' ');
    	}
    
    	builder.append(token);    
    }
    
    public final void commitEntry()
    {
    	NameBuilder builder = scratchBuilder;
    	if (builder.buffer.length() == 0)
    	{
    		return;
    	}
    	
    	String testString = getColumnValue("mimetype");
    	String string = builder.buffer.toString();
    	// Line breaks become spaces for every mimetype except profile_relation, which keeps its
    	// multi-line text.
    	if (!"vnd.android.cursor.item/profile_relation".equals(testString))
    	{
    		string = string.replace('\n', ' ');
    	}
    	HashSet<String> seenValues = this.seenValues;    	
    	if (!seenValues.contains(string))
    	{
    		NameBuilder builder2 = contentBuilder;
    		if (builder2.buffer.length() != 0)
    		{
    			builder2.appendChar('\n');
    		}
    		builder2.append(string);
    		seenValues.add(string);
    	}
    	// The scratch buffer is reset even when the value was a duplicate, so the next entry
    	// starts empty.
    	builder.reset();
    }
    
    public final String getColumnValue(String column)
    {
    	Cursor cursor = this.cursor;
    	// Cursor.getColumnIndex returns -1 for a column the cursor lacks.
    	return cursor.getString(cursor.getColumnIndex(column));
    }
    
    /**
     * Empties every builder and the seen set, so the same instance can index another contact.
     */
    public final void clear()
    {
    	this.contentBuilder.reset();
    	this.tokenBuilder.reset();
    	this.nameBuilder.reset();
    	this.secNameBuilder.reset();
    	this.scratchBuilder.reset();
    	this.seenValues.clear();
    }
}
