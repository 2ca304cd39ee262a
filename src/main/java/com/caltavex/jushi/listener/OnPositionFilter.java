/*
 * Predicate that decides whether a given position is allowed.
 */
package com.caltavex.jushi.listener;

public interface OnPositionFilter {
    public boolean isPositionAllowed(int position);
}
