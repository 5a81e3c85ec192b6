package app.core;

/**
 * The emoticon grid of the profile and chat editors; its pages are built by GridPagerAdapter.
 */
public final class EmoticonGrid {

	private EmoticonGrid() {
	}

	/**
	 * Receives the emoticon tapped in the grid. It is the grid adapter's own callback type.
	 */
	public interface GridCallback extends ContactGridAdapter.GridCallback {
	}
}
