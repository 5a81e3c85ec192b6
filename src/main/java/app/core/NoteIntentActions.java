/*
 * Gathers, as string constants, the intent action names for creating, appending to and deleting a
 * note, and the extra keys for its name, text and query.
 */
package app.core;

/**
 * Constants for the Intent actions used in the Note app domain.
 */
public class NoteIntentActions
{
    /**
     * Private, so the class is never instantiated.
     */
    private NoteIntentActions()
    {
    }

    public final static String createNoteAction = "com.google.android.gms.actions.CREATE_NOTE";
    public final static String extraName = "com.google.android.gms.actions.extra.NAME";
    public final static String extraText = "com.google.android.gms.actions.extra.TEXT";
    public final static String appendNoteAction = "com.google.android.gms.actions.APPEND_NOTE";
    public final static String deleteNoteAction = "com.google.android.gms.actions.DELETE_NOTE";
    public final static String extraNoteQuery = "com.google.android.gms.actions.extra.NOTE_QUERY";
    
}
