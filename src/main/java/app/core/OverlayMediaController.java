package app.core;

import android.view.View;
import android.widget.MediaController;

/**
 * The media controller that the chat window's video view drives: the platform controller's show,
 * hide and player hooks, plus overlay views that are shown with it and hidden with it.
 */
public interface OverlayMediaController {

	void setMediaPlayer(MediaController.MediaPlayerControl player);

	void setAnchorView(View view);

	void setEnabled(boolean enabled);

	boolean isShowing();

	void show();

	void hide();

	/** Shows the view together with the controller until the controller hides. */
	void addOverlayView(View view);
}
