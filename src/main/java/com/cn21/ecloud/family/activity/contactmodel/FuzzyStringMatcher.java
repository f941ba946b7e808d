/*
 * Matches a key against a word list by consuming its characters as prefixes of consecutive words,
 * so 'zs' matches ['zhang','san'] and 'zha' matches ['zhang']. On success each touched word gets a
 * Match of its index and prefix length, and the result is flagged matched.
 */
package com.cn21.ecloud.family.activity.contactmodel;

import com.cn21.ecloud.family.activity.contactmodel.MatchResult.Match;

import java.util.ArrayList;
import java.util.List;

public class FuzzyStringMatcher implements StringMatcher {

	@Override
	public MatchResult match(String key, String[] testWords) {
		MatchResult result = new MatchResult();
		List<Match> matches = new ArrayList<MatchResult.Match>();
		int keyLength = key.length(), testWordsCount = testWords.length;
		int keyPos = 0, position = 0;
		int lastMatchedWordIndex = -1;
		int firstPositionIndex = -1;
		for (int testWordIndex = 0; keyPos < keyLength && testWordIndex < testWordsCount;) {
			if (position < testWords[testWordIndex].length() && key.charAt(keyPos) == testWords[testWordIndex].charAt(position)) {
				if (firstPositionIndex == -1)
					firstPositionIndex = testWordIndex;

				if (lastMatchedWordIndex != testWordIndex) {
					Match match = new Match();
					match.setIndex(testWordIndex);
					match.setEnd(position + 1);
					matches.add(match);
				} else {
					Match parentMatch = matches.get(matches.size() - 1);
					parentMatch.setEnd(position + 1);
				}

				keyPos++;
				position++;
				lastMatchedWordIndex = testWordIndex;
				continue;
			}

			// once match fails, try another word
			if (testWordIndex == testWordsCount - 1)
				return result;

			++testWordIndex;
			position = 0;

			// 已匹配过字且中间跳过了词时，从首个匹配词的下一个词重新开始匹配
			if (lastMatchedWordIndex > -1 && testWordIndex - lastMatchedWordIndex > 1) {
				// After a skipped word the whole key restarts one word past the first hit. Key
				// 'ab' on ['a','x','b'] hits 'a', fails on 'x', retries from 'x' and fails.
				if (firstPositionIndex < testWordsCount - 1) {
					// resume from beginning
					testWordIndex = firstPositionIndex + 1;
					firstPositionIndex = -1;
					lastMatchedWordIndex = -1;
					keyPos = 0;
					matches.clear();
				} else {
					return result;
				}
			}
		}

		// Words ran out first. An empty key matches with no Match entries.
		if (keyPos != keyLength)
			return result;

		result.setMatched(true);
		result.setMatches(matches.toArray(new Match[matches.size()]));
		return result;
	}
}
