/*
 * Callback with one argument-free method, onFinish, for implementers to run.
 */
package com.valsatia.fruittracker.utils;

public interface GeneralOnFinishInterface
{
    void onFinish();
}
