/*
 * Orders SortModel items by their sort letters. Equal letters tie, "@" sorts before everything,
 * "#" sorts after everything, and other letters compare as strings.
 */
package com.dream.www.commons;

import com.dream.www.bean.SortModel;

import java.util.Comparator;

public class SortModelComparator implements Comparator {

    @Override
    public int compare(Object o, Object t1) {
        // This is a raw Comparator, so any argument that is not a SortModel throws
        // ClassCastException here.
        return compareSortModels((SortModel) o, (SortModel) t1);
    }

    public int compareSortModels(SortModel o, SortModel t1) {
        // The "@" checks come before the "#" checks, so "@" against "#" returns -1 and "#" against
        // "@" returns 1, which keeps both directions consistent.
        if (o.getSortLetters().equals(t1.getSortLetters())) {
            return 0;
        } else if (o.getSortLetters().equals("@")
                || t1.getSortLetters().equals("#")) {
            return -1;
        } else if (o.getSortLetters().equals("#")
                || t1.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o.getSortLetters().compareTo(t1.getSortLetters());
        }
    }
}
