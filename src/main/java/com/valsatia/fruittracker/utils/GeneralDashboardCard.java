/*
 * Holds the icon, title and description for one dashboard card, plus the callback to run when it
 * is clicked; all are fixed at construction.
 */
package com.valsatia.fruittracker.utils;

import android.graphics.drawable.Drawable;

public class GeneralDashboardCard
{
	private String actionTitle;
	private String actionDesc;
	private Drawable icon;
	private DashboardCardClickListener clickListener;

	public GeneralDashboardCard(Drawable icon, String actionTitle, String actionDesc, DashboardCardClickListener clickListener)
	{
		this.actionTitle = actionTitle;
		this.actionDesc = actionDesc;
		this.icon = icon;
		this.clickListener = clickListener;
	}

	public String getActionTitle()
	{
		return actionTitle;
	}
	public String getActionDesc()
	{
		return this.actionDesc;
	}
	public Drawable getIcon()
	{
		return this.icon;
	}
	public void onClick()
	{
		// The listener is called without a check, so it must not be null.
		this.clickListener.onClick();
	}
}
