/*
 * Subclasses pick the text to group by. sortByLetter stamps each item's tag and sorts the list,
 * and getTags then yields one tag per position for the side bar and the decorations.
 */
package com.evrorix.taodi.lib.groupindex.sort;

import com.evrorix.taodi.lib.groupindex.item.BaseItem;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Groups items by the first letter of a field: a Latin letter as it is, a Chinese character by its
 * pinyin initial, anything else as "#", which comes after Z.
 */
public abstract class LetterSorter<T extends BaseItem> {

    public abstract String sortField(T item);

    /**
     * Tags each item with its letter and sorts the list by it; items of one letter keep their order.
     */
    public void sortByLetter(List<T> items) {
        for (T item : items) {
            item.setTag(letterOf(sortField(item)));
        }
        Collections.sort(items, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // Letters rank by char code, 65 to 90, and "#" ranks as 91, so comparing "#" with
                // "B" gives 91 - 66 = 25 and "#" sorts last.
                return rank(o1.getTag()) - rank(o2.getTag());
            }
        });
    }

    /**
     * Tags are read in list order, so this must follow sortByLetter to match the sorted positions.
     */
    public List<String> getTags(List<T> items) {
        List<String> tags = new ArrayList<>();
        for (T item : items) {
            tags.add(item.getTag());
        }
        return tags;
    }

    private static int rank(String letter) {
        return "#".equals(letter) ? 'Z' + 1 : letter.charAt(0);
    }

    static String letterOf(String text) {
        if (text == null || text.isEmpty()) {
            return "#";
        }
        char first = text.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            // Lowercase Latin letters are folded to the uppercase that the side bar uses.
            return String.valueOf(first).toUpperCase(Locale.ROOT);
        }
        // pinyin4j gives null for non-Chinese characters; for a character with several readings,
        // the first reading is used.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            return pinyin[0].substring(0, 1).toUpperCase(Locale.ROOT);
        }
        return "#";
    }
}
