package com.garvenor.widget;

/**
 * A settings row: the string resource of its name and its current value.
 */
public class SettingMenu {
	public int name;
	public String value;

	public SettingMenu(int name, String value) {
		this.name = name;
		this.value = value;
	}
}
