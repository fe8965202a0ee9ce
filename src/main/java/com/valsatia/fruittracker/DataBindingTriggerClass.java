package com.valsatia.fruittracker;

/**
 * Trigger Databinding Processor.
 */
public class DataBindingTriggerClass {
}
