package app.core;

import org.jivesoftware.smackx.provider.VCardProvider;

/**
 * Reads vcard-temp replies into VCard objects, which VCardRequest.requestVCard waits for.
 */
public class VCardIqProvider extends VCardProvider {
}
