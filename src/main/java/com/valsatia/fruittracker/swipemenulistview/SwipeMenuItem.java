/*
 * A plain holder: a SwipeMenuCreator sets the values, and SwipeMenuListView reads them once while
 * building a row's buttons. Changes made after that do not show on rows already built.
 */
package com.valsatia.fruittracker.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its background, width in pixels, icon and title.
 */
public class SwipeMenuItem {
	private final Context context;
	private Drawable background;
	/**
	 * Pixels used as the button's layout width; left at 0, the button gets no width.
	 */
	private int width;
	/**
	 * A drawable resource id shown above the title; 0 means no icon.
	 */
	private int icon;
	private String title;
	private int titleColor;
	/**
	 * Read as sp when the button's text size is set.
	 */
	private int titleSize;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}
}
