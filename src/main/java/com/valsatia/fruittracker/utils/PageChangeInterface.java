package com.valsatia.fruittracker.utils;

/**
 * A wizard page decides whether, and when, the wizard may leave it.
 */
public interface PageChangeInterface {
    void onPageChangeRequested(int requestedPage, ExecutePageChange executePageChange);
}
