package com.valsatia.fruittracker.utils;

/**
 * Carries out a wizard page change once the current page allows it.
 */
public interface ExecutePageChange {
    void execute();
}
