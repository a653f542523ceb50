/*
 * One drawer row's data: id, type, title and description are fixed at construction, and only the
 * checked flag can change afterwards.
 */
package com.jaltevio.navdrawer.menu;

public class MenuItem2 {

	public final int id;
	public final int type;
	public final String title;
	public final String description;

	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Short form for rows with no id of their own: id is -1, there is no description and the flag
	 * starts false.
	 */
	public MenuItem2(final int type, final String title) {
		this(-1, type, title, null, false);
	}

	public MenuItem2(int id,
					 final int type,
					 final String title,
					 final String description,
					 boolean checked) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.description = description;
		this.checked = checked;
	}

	public void setChecked(boolean isChecked) {
		this.checked = isChecked;
	}
}
