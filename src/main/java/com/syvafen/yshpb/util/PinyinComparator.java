/*
 * Orders ConvenienceSubItem entries by their sort letters, putting "@" before every other value
 * and "#" after.
 */
package com.syvafen.yshpb.util;

import com.syvafen.yshpb.logic.model.ConvenienceSubItem;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ConvenienceSubItem> {

	public int compare(ConvenienceSubItem o1, ConvenienceSubItem o2) {
		int result = 1;
		if (o1.getSortLetters() == null ? o2.getSortLetters() == null : o1.getSortLetters().equals(o2.getSortLetters())) {
            result = 0;
        } else if ("@".equals(o1.getSortLetters()) || "#".equals(o2.getSortLetters())) {
            result = -1;
        } else if ("#".equals(o1.getSortLetters()) || "@".equals(o2.getSortLetters())) {
            result = 1;
        } else {
            //这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            if(o1.getSortLetters() != null){
                result = o2.getSortLetters() == null ? -1 : o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }

        return result;
    }

}
