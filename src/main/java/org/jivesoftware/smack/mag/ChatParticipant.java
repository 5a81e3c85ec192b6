package org.jivesoftware.smack.mag;

import java.lang.reflect.Field;

import org.jivesoftware.smack.Chat;

/**
 * Points a chat at another JID: Smack 3.2.1 fixes a chat's participant when the chat is made, and
 * Chat.sendMessage addresses every message to it. The app sends group messages through the
 * group server and answers in the chat a message came from, so it moves the participant.
 */
public final class ChatParticipant {

	private static final Field PARTICIPANT;

	static {
		try {
			PARTICIPANT = Chat.class.getDeclaredField("participant");
			PARTICIPANT.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private ChatParticipant() {
	}

	/** Messages sent through the chat from now on go to participant. */
	public static void set(Chat chat, String participant) {
		try {
			PARTICIPANT.set(chat, participant);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
