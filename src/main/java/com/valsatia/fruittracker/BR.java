/*
 * Declares a single integer constant, _all, set to zero, and nothing else.
 */
package com.valsatia.fruittracker;

public class BR {
    public static final int _all = 0;
}
