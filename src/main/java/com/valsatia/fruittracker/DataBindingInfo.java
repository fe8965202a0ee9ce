/*
 * An empty public class with no fields, methods or behavior.
 */
package com.valsatia.fruittracker;

public class DataBindingInfo {
}
