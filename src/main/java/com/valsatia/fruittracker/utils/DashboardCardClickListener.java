/*
 * Single-method callback that GeneralDashboardCard.onClick forwards each click to.
 */
package com.valsatia.fruittracker.utils;

public interface DashboardCardClickListener
{
	void onClick();
}
