/*
 * Appends one search term to a full-text query string, in a form chosen by mode. Modes 0 and 1
 * match the raw term as a prefix in content and tokens, and match its sort key as a prefix in
 * name. Mode 0 also matches the joined sort keys of the term's type 2 tokens. Other modes append
 * only the sort key followed by '*'. A space separates the term from any earlier text.
 */
package app.calllog;

import com.android.providers.contacts.NameNormalizer;

import android.text.TextUtils;

import java.util.ArrayList;

public final class SearchQueryAppender extends QueryClauseBuilder {
	public final int mode;

	public SearchQueryAppender(int n) {
		this.mode = n;
	}

	@Override
	public final void appendQuery(StringBuilder s, String s2) {
		switch (this.mode) {
		case 0:
			if (s.length() != 0) {
				s.append(' ');
			}
			s.append("content:");
			s.append(s2);
			s.append('*');
			final String normalize = NameNormalizer.toSortKey(s2);
			if (!TextUtils.isEmpty(normalize)) {
				s.append(" OR name:");
				s.append(normalize);
				s.append('*');
			}
			final ArrayList<SearchToken> tokens = HanziToPinyin
					.getInstance().tokenize(s2);
			if (tokens.size() > 0) {
				final StringBuilder sb = new StringBuilder();
				for (final SearchToken searchToken : tokens) {
					// Sort keys of every type 2 token are joined with no separator and added
					// without a trailing '*', so this alternative is not a prefix match.
					if (2 == searchToken.type) {
						sb.append(NameNormalizer.toSortKey(searchToken.target));
					}
				}
				if (!TextUtils.isEmpty(sb.toString())) {
					s.append(" OR name:");
					s.append(sb.toString());
				}
			}
			s.append(" OR tokens:");
			s.append(s2);
			s.append("*");
			break;

		case 1:
			if (s.length() != 0) {
				s.append(' ');
			}
			s.append("content:");
			s.append(s2);
			s.append('*');
			final String normalize2 = NameNormalizer.toSortKey(s2);
			if (!TextUtils.isEmpty(normalize2)) {
				s.append(" OR name:");
				s.append(normalize2);
				s.append('*');
			}
			s.append(" OR tokens:");
			s.append(s2);
			s.append("*");
			break;

		default:
			if (s.length() != 0) {
				s.append(' ');
			}
			s.append(NameNormalizer.toSortKey(s2));
			s.append('*');
			break;
		}
	}
}
