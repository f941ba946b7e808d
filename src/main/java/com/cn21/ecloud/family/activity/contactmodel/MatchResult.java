/*
 * Carries whether a fuzzy match succeeded and, on success, one Match per touched word.
 */
package com.cn21.ecloud.family.activity.contactmodel;

import java.util.Arrays;

public class MatchResult {
	private boolean matched;
	/**
	 * Null unless the match succeeded.
	 */
	private Match[] matches;

	public void setMatches(Match[] matches) {
		this.matches = matches;
	}

	public boolean isMatched() {
		return matched;
	}

	public void setMatched(boolean matched) {
		this.matched = matched;
	}

	@Override
	public String toString() {
		return "MatchResult [match=" + matched + ", matches=" + Arrays.toString(matches) + "]";
	}

	public static class Match {
		private int index;
		/**
		 * Exclusive end of the matched prefix, which always starts at position 0, so it equals the
		 * prefix length.
		 */
		private int end;

		public void setIndex(int index) {
			this.index = index;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		@Override
		public String toString() {
			return "Match [index=" + index + ", end=" + end + "]";
		}

	}
}
