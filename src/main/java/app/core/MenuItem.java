package app.core;

/**
 * One row of a menu list: an icon resource and a title (see ItemListAdapter).
 */
public class MenuItem {

	private final int iconResId;
	private final String title;

	public MenuItem(int iconResId, String title) {
		this.iconResId = iconResId;
		this.title = title;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getTitle() {
		return title;
	}
}
