/*
 * Walks a string once, cutting it wherever a character switches between Han script and anything
 * else, and returns the runs in order. Han runs get a pinyin form from an ICU transliterator,
 * which is created lazily on first need and shared by all callers; other runs reuse their own text
 * as pinyin. A null or empty input gives an empty list.
 */
package com.cn21.ecloud.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a text into runs of Chinese characters (type 2, with their pinyin) and of other
 * characters (type 1), for sorting and searching by pinyin.
 */
public final class StringSegmenter {
    public static final int TYPE_OTHER = 1;
    public static final int TYPE_CHINESE = 2;

    private static final StringSegmenter INSTANCE = new StringSegmenter();

    /**
     * Null either before the first Han run or when the transliterator could not be created.
     */
    private Transliterator toLatin;
    /**
     * Ensures creation is attempted once; after a failure, later calls do not retry.
     */
    private boolean triedTransliterator;

    public static final class Segment {
        public int type;
        public String text;
        public String pinyin;
    }

    public static StringSegmenter getInstance() {
        return INSTANCE;
    }

    public ArrayList<Segment> segment(String text) {
        ArrayList<Segment> segments = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return segments;
        }
        int start = 0;
        // The first run's kind comes from the first character; the loop starts at index 1.
        boolean chinese = isChinese(text.charAt(0));
        // i runs up to and including length, so the final run is flushed when i equals length. For
        // "ab中文c" this gives "ab" type 1, "中文" type 2 and "c" type 1.
        for (int i = 1; i <= text.length(); i++) {
            // At i == length the value is simply false, because the flush is forced by the i ==
            // length test anyway.
            boolean c = i < text.length() && isChinese(text.charAt(i));
            if (i == text.length() || c != chinese) {
                Segment s = new Segment();
                s.type = chinese ? TYPE_CHINESE : TYPE_OTHER;
                s.text = text.substring(start, i);
                s.pinyin = chinese ? pinyin(s.text) : s.text;
                segments.add(s);
                start = i;
                chinese = c;
            }
        }
        return segments;
    }

    /**
     * Checks one char. A Han character outside the basic plane is stored as two surrogate chars
     * whose script is not HAN, so it lands in a type 1 run.
     */
    private static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * Synchronized because it lazily sets the shared fields and uses one transliterator instance
     * for all threads.
     */
    private synchronized String pinyin(String han) {
        if (!triedTransliterator) {
            triedTransliterator = true;
            try {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            } catch (RuntimeException e) {
                toLatin = null;
            }
        }
        if (toLatin == null) {
            return han;
        }
        // The transform puts spaces between syllables; removing them gives one unbroken key per
        // run.
        return toLatin.transliterate(han).replace(" ", "");
    }
}
