/*
 * Callback that receives a single FarmNodeObject in one call.
 */
package com.valsatia.fruittracker.utils;

public interface FarmNodeSingleSelectionListener
{
	void onFarmNodeSelected(FarmNodeObject farmNode);
}
