package com.valsatia.fruittracker.utils;

/**
 * Told when a collapsible section closes or opens.
 */
public interface CollapseListener {
    void onViewCollapse();

    void onViewExpand();
}
