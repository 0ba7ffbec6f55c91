package com.soldetia.sortlistview;

import com.soldetia.oka.db.SortModel;

import java.util.Comparator;

/**
 * Orders entries by tag, placing "#" entries first and "@" entries last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // Tags must be non-null; equal tags tie, then the "#" and "@" checks run so those tags never
        // reach string ordering.
        if (o1.getTag().equals(o2.getTag())) {
            return 0;
        } else if (o1.getTag().equals("@")|| o2.getTag().equals("#")) {

            return 1;
        } else if (o1.getTag().equals("#")|| o2.getTag().equals("@")){

            return -1;
        } else{
            return o1.getTag().compareTo(o2.getTag());
        }


    }
}
