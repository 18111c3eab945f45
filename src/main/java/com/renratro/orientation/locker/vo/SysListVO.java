/*
 * Holds one app row's label, package name, icon and mark. Only the mark can change, through
 * setWhiteList; the list adapter toggles it and the special-first comparator reads it.
 */
package com.renratro.orientation.locker.vo;

import android.graphics.drawable.Drawable;

/**
 * One launcher app in the special-apps list.
 */
public class SysListVO {

	private String name;
	private String value;
	private Drawable icon;
	/**
	 * The adapter and the comparator compare this with the exact text "Special App", so any other
	 * value counts as unmarked.
	 */
	private String whiteList;

	/**
	 * Only the label, package name, icon and mark are used by this app; the kind and the values
	 * between icon and mark are accepted as WhiteList passes them.
	 */
	public SysListVO(String kind, String name, String value, Drawable icon, int num1, int num2, String str1, String str2, long size, String str3, String whiteList) {
		this.name = name;
		this.value = value;
		this.icon = icon;
		this.whiteList = whiteList;
	}

	public String getName() {
		return name;
	}

	/**
	 * The package name.
	 */
	public String getValue() {
		return value;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * "Special App" when marked, else "".
	 */
	public String getWhiteList() {
		return whiteList;
	}

	public void setWhiteList(String whiteList) {
		this.whiteList = whiteList;
	}
}
