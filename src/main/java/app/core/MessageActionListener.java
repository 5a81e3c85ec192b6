package app.core;

import com.aldenex.crosscutting.data.MessageDTO;

/**
 * Told what the user chose in AudioMessageDialog. The context that builds the dialog implements it.
 */
public interface MessageActionListener {

	/** Send was pressed; the message's sequence holds the chosen duration in seconds. */
	void onAudioConfirmed(MessageDTO message, ChatActionHandler handler);

	void onAudioCancelled(MessageDTO message, ChatActionHandler handler);

	void onAudioDeleted();

	void onPlayAudio();

	void onStopAudio();
}
