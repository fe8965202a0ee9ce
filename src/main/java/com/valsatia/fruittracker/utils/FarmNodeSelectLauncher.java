/*
 * Single-method interface taking a Context; each implementer decides what launchSelector starts.
 */
package com.valsatia.fruittracker.utils;

import android.content.Context;

public interface FarmNodeSelectLauncher
{
	void launchSelector(Context context);
}
