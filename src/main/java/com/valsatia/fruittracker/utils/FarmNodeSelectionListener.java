/*
 * Callback that receives a list of FarmNodeObject values in one call.
 */
package com.valsatia.fruittracker.utils;

import java.util.ArrayList;

public interface 	FarmNodeSelectionListener
{
	void onFarmNodesSelected(ArrayList<FarmNodeObject> farmNodes);
}
