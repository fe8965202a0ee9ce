/*
 * Callback that receives one JSONObject per onJSONSelected call.
 */
package com.valsatia.fruittracker.utils;

import org.json.JSONObject;

public interface  JSONSelectedListener
{
	void onJSONSelected(JSONObject item);
}
