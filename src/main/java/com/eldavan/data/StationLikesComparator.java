/*
 * Orders stations by like count, ascending, by subtracting the counts; e.g. 5 against 9 gives -4.
 */
package com.eldavan.data;

import com.eldavan.models.Station;

import java.util.Comparator;

final class StationLikesComparator implements Comparator<Station> {
    @Override
    public int compare(Station one, Station two) {
        return one.getLikes() - two.getLikes();
    }
}
