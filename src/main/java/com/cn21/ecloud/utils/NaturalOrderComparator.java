/*
 * Sorts File or Folder beans by name in natural, case-insensitive order, so "file2" comes before
 * "file10". compare lowercases both names and tokenizes each into digit runs and single other
 * characters. It then compares token by token: digit runs by numeric value, other tokens as
 * strings. Ties fall back to token count and then to the length of each digit group.
 */
package com.cn21.ecloud.utils;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.Folder;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NaturalOrderComparator<T> implements Comparator<T> {

	@Override
	public int compare(T o1, T o2) {
		String s1 = null, s2 = null;
		// Both arguments are cast by the type of o1. A null name, or an object that is neither
		// type, leaves s1 or s2 null, and the null side sorts after the other.
		if (o1 instanceof File) {
			s1 = ((File) o1).name;
			s2 = ((File) o2).name;
		}

		if (o1 instanceof Folder) {
			s1 = ((Folder) o1).name;
			s2 = ((Folder) o2).name;
		}

		if (s1 == null) {
			return 1;
		} else if (s2 == null) {
			return -1;
		}
		s1 = s1.toLowerCase();
		s2 = s2.toLowerCase();
		if (s1.equals(s2)) {
			return 0;
		}
		List<String> tokens1 = tokenize(s1);
		List<String> tokens2 = tokenize(s2);

		int min = tokens1.size() < tokens2.size() ? tokens1.size() : tokens2
				.size();
		int comp = 0;
		for (int i = 0; i < min; i++) {
			String part1 = tokens1.get(i);
			String part2 = tokens2.get(i);
			boolean num1 = Character.isDigit(part1.charAt(0));
			boolean num2 = Character.isDigit(part2.charAt(0));
			// At the same position a numeric token sorts before a non-numeric one, so "1a"
			// precedes "a1".
			if (num1 && !num2) {
				return -1;
			} else if (!num1 && num2) {
				return 1;
			} else if (!num1 && !num2) {
				comp = part1.compareTo(part2);
				if (comp != 0) {
					return comp;
				}
			}
			if (num1 && num2) {
				comp = compareNumbers(part1, part2);
				if (comp != 0) {
					return comp;
				}
			}
		}
		// Final tie-break example: "a01" and "a1" tokenize to [a, 01] and [a, 1], equal in value
		// and in count. compareNumericGroups then finds "01" longer than "1", so "a01" sorts
		// first.
		if (comp == 0) {
			if (tokens1.size() > tokens2.size()) {
				comp = 1;
			} else if (tokens1.size() < tokens2.size()) {
				comp = -1;
			} else {
				comp = compareNumericGroups(s1, s2);
			}
		}
		return comp;
	}

	/**
	 * E.g. "ab12c" gives [a, b, 12, c]. A digit run is only emitted when a non-digit follows it,
	 * so a trailing run is added after the loop.
	 */
	protected List<String> tokenize(String str) {
		List<String> ret = new ArrayList<String>();
		char[] cs = str.toCharArray();
		int last = -1;
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (Character.isDigit(c)) {
				if (last < 0) {
					last = i;
				}
			} else {
				if (last >= 0) {
					ret.add(str.substring(last, i));
					last = -1;
				}
				ret.add(String.valueOf(c));
			}
		}
		if (Character.isDigit(cs[cs.length - 1])) {
			int i = last < 0 ? cs.length - 1 : last;
			ret.add(str.substring(i, cs.length));
		}
		return ret;
	}

	private int compareNumericGroups(String a, String b) {
		String[] groupsA = a.split("\\D+");
		String[] groupsB = b.split("\\D+");
		int compare = 0;
		for (int i = 0; i < groupsA.length; i++) {
			compare = compareLength(groupsA[i], groupsB[i]);
			if (compare != 0) {
				return compare;
			}
		}
		return compare;
	}

	private int compareNumbers(String a, String b) {
		// short enough strings are compared as ints (fast case),
		// longer ones as BigIntegers
		int maxLength = String.valueOf(Integer.MAX_VALUE).length() - 1;

		if (a.length() <= maxLength && b.length() <= maxLength) {
			Integer ai = Integer.valueOf(a);
			Integer bi = Integer.valueOf(b);
			return ai.compareTo(bi);
		} else {
			BigInteger ai = new BigInteger(a);
			BigInteger bi = new BigInteger(b);
			return ai.compareTo(bi);
		}

	}

	/**
	 * The longer string compares as smaller.
	 */
	private int compareLength(String a, String b) {
		return a.length() > b.length() ? -1 : a.length() < b.length() ? 1 : 0;
	}

}
