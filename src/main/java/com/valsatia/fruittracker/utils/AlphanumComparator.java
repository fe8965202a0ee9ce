package com.valsatia.fruittracker.utils;

import com.valsatia.fruittracker.SpinnerListItem;

import java.util.Comparator;

/**
 * Orders spinner items by label as people read them: runs of digits compare by their number, so
 * "Block 2" comes before "Block 10"; other text compares without case.
 */
public class AlphanumComparator implements Comparator<SpinnerListItem> {

    @Override
    public int compare(SpinnerListItem first, SpinnerListItem second) {
        String a = first.getItem() == null ? "" : first.getItem();
        String b = second.getItem() == null ? "" : second.getItem();
        int i = 0, j = 0;
        while (i < a.length() && j < b.length()) {
            String chunkA = chunk(a, i);
            String chunkB = chunk(b, j);
            i += chunkA.length();
            j += chunkB.length();
            int result;
            if (Character.isDigit(chunkA.charAt(0)) && Character.isDigit(chunkB.charAt(0))) {
                String numA = chunkA.replaceFirst("^0+(?=.)", "");
                String numB = chunkB.replaceFirst("^0+(?=.)", "");
                result = numA.length() != numB.length() ? numA.length() - numB.length() : numA.compareTo(numB);
            } else {
                result = chunkA.compareToIgnoreCase(chunkB);
            }
            if (result != 0) {
                return result;
            }
        }
        return (a.length() - i) - (b.length() - j);
    }

    /** The run of digits, or of other characters, that starts at index. */
    private static String chunk(String s, int index) {
        boolean digits = Character.isDigit(s.charAt(index));
        int end = index;
        while (end < s.length() && Character.isDigit(s.charAt(end)) == digits) {
            end++;
        }
        return s.substring(index, end);
    }
}
