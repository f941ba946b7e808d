/*
 * Converts text to lowercase pinyin: StringSegmenter splits the text, and each segment contributes
 * its pinyin when its type is 2 and its original text otherwise.
 */
package com.cn21.ecloud.utils;

import java.util.ArrayList;

public class PinyinUtils {
    /**
     * 将文本分段后转换为拼音，结果转为小写
     */
    public static String toPinyin(String text) {
        ArrayList<StringSegmenter.Segment> segments = StringSegmenter.getInstance().segment(text);
        StringBuilder pinyinTextBuilder = new StringBuilder();
        // A null or empty segmentation yields an empty string.
        if(null != segments && segments.size()>0){
            for (StringSegmenter.Segment segment : segments) {
                if (2 == segment.type) {
                    pinyinTextBuilder.append(segment.pinyin);
                } else {
                    pinyinTextBuilder.append(segment.text);
                }
            }
        }
        return pinyinTextBuilder.toString().toLowerCase();
    }
}
