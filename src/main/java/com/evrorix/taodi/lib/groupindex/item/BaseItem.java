/*
 * Holds one tag, which LetterSorter sets; it is null until sortByLetter runs.
 */
package com.evrorix.taodi.lib.groupindex.item;

/**
 * An item of a grouped list; its tag names its group.
 */
public class BaseItem {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
