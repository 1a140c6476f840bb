/*
 * Orders ExeTime values by ascending start time, using only the sign of their difference.
 */
package gui;

import java.util.Comparator;

class TimeComparator implements Comparator<ExeTime> {
    @Override
    public int compare(ExeTime x, ExeTime y) {
        Long diff = x.start - y.start;
        if (diff < 0) {
            return -1;
        } else if (diff > 0) {
            return 1;
        } 
        return 0;
    }
} // end of class TimeComparator
