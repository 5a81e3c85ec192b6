package app.core;

/**
 * One row of the drawer menu: an icon resource and a title (see MenuItemAdapter and
 * IconTitleAdapter).
 */
public class MenuItem2 {

	private final String title;
	private final int iconResId;

	public MenuItem2(String title, int iconResId) {
		this.title = title;
		this.iconResId = iconResId;
	}

	public String getTitle() {
		return title;
	}

	public int getIconResId() {
		return iconResId;
	}
}
