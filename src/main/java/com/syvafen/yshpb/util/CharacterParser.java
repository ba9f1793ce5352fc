/*
 * Converts text to lowercase pinyin initials for sorting, one character at a time. getFirstLetter
 * encodes a character in GB2312, turns its two bytes into a section-position code and finds which
 * range of SEC_POS_VALUES holds it. FIRST_LETTERS[i] belongs to the range from SEC_POS_VALUES[i]
 * up to but not including SEC_POS_VALUES[i+1]. Characters that get no letter are copied unchanged.
 */
package com.syvafen.yshpb.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音（首字母），用于按拼音排序。
 * GB2312一级汉字按拼音排列，按区位码所在区间即可得到拼音首字母；
 * 二级汉字及其它字符原样保留。
 */
public class CharacterParser {

    /** 各拼音首字母在GB2312中第一个汉字的区位码（啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝），最后一个为一级汉字结束 */
    private static final int[] SEC_POS_VALUES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};

    /**
     * 23 letters against 24 bounds, so SEC_POS_VALUES[i + 1] always stays inside the array.
     */
    private static final char[] FIRST_LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
            'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static CharacterParser instance = new CharacterParser();

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * 把文字中的一级汉字换成小写拼音首字母，例如"顺丰快递"得到"sfkd"
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            char letter = getFirstLetter(c);
            sb.append(letter != 0 ? letter : c);
        }
        return sb.toString();
    }

    /**
     * 一级汉字的拼音首字母，不是一级汉字时返回0
     */
    private char getFirstLetter(char c) {
        // ASCII characters are kept as they are.
        if (c < 0x80) {
            return 0;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        // Characters that GB2312 cannot encode as two bytes get no letter.
        if (bytes.length != 2) {
            return 0;
        }
        // E.g. bytes 0xB0 0xA1 give (176-160)*100 + (161-160) = 1601, which lies in [1601, 1637)
        // and so yields 'a'.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < FIRST_LETTERS.length; i++) {
            if (code >= SEC_POS_VALUES[i] && code < SEC_POS_VALUES[i + 1]) {
                return FIRST_LETTERS[i];
            }
        }
        // Codes below 1601 or from 5590 upward fall in no range.
        return 0;
    }
}
