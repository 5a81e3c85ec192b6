/*
 * Keeps the device address book and the XMPP roster in step in two phases. buildRosterContacts
 * walks a contacts cursor, turns each usable number into a jabber id, compares it with the
 * contacts map held by the contact store and returns add, modify and remove RosterContact entries,
 * recording the added and modified ids in two fields. applyRosterResponse sends that list through
 * XmppManager, sorts each returned ContactProfile by response code and action, and writes the
 * resulting lists to the contact, roster and detail stores. Because classification reads the two
 * maps left by the build step, buildRosterContacts is expected to run before applyRosterResponse
 * on the same instance. getContactsWithPresence stands apart and adds roster presence and profile
 * data to the stored contacts.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.aldenex.AldenexApplication;
import com.aldenex.crosscutting.data.ContactItemDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterContact;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.CryptallRosterPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;

/**
 * Bridges the Android contacts provider with the XMPP roster.  It is
 * responsible for:
 * <ul>
 *   <li>Scanning the device address book, normalising numbers and
 *       comparing them to what is already persisted locally.</li>
 *   <li>Turning the diff into the roster contacts sent through
 *       {@link XmppManager#syncRoster(Context, java.util.List)}.</li>
 *   <li>Applying the server response back into local storage.</li>
 * </ul>
 */
public class RosterSyncManager {

	/**
	 * Used for content resolver queries and the telephony service, and passed to every store
	 * constructor and to the static helper resolved with (75, 3, '\0').
	 */
	private final Context appContext;

    private Serializable contactStore;
    /**
     * Created from the class resolved with (33, 3, '\0'); its only use is receiving the contact
     * detail list at the end of storeContactChanges.
     */
    private Object detailStore;

    private static final String LOG_TAG = "BuddyLstActvtySyncMngr";
    
    /**
     * Contacts queued as adds by the latest successful buildRosterContacts run, keyed by jabber
     * id. The append helpers use it to keep a single action per id, and classifyRosterItems copies
     * data version and nickname from it into the items it stores.
     */
    private Map<String, ContactItemDTO> addedContacts;
    /**
     * Contacts queued as modifies by the latest build run, keyed by the id actually looked up,
     * which may carry the "nc_" prefix; classifyRosterItems copies data version and nickname from
     * it.
     */
    private Map<String, ContactItemDTO> modifiedContacts;
    
    /**
     * Created from the class resolved with (0, 3, '\0'); getContactsWithPresence reads status and
     * image from it, one jabber id at a time.
     */
    private Serializable profileStore;
    /**
     * Created from the class resolved with (36, 3, '\0'); storeContactChanges passes it the same
     * insert, update and delete data that the contact store receives.
     */
    private Serializable rosterStore;
    private XmppManager xmppMgr;

	/**
	 * Builds the four stores by calling each resolved class's single-Context constructor, then
	 * fetches the XmppManager singleton. Each inner catch throws the cause of the reflective
	 * wrapper, so a failing store constructor surfaces as its own exception, and the outer catch
	 * passes it on unchecked through rethrow.
	 */
	public RosterSyncManager(final Context context) {
        appContext = context;
        try {
            // The local stores are created reflectively from classes resolved at runtime
            try {
                contactStore = (Serializable) ((Class<?>) ClassResolver.resolve(30, 3, '\uf664'))
                        .getDeclaredConstructor(Context.class).newInstance(appContext);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                detailStore = ((Class<?>) ClassResolver.resolve(33, 3, '\0'))
                        .getDeclaredConstructor(Context.class).newInstance(appContext);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                profileStore = (Serializable) ((Class<?>) ClassResolver.resolve(0, 3, '\0'))
                        .getDeclaredConstructor(Context.class).newInstance(appContext);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                rosterStore = (Serializable) ((Class<?>) ClassResolver.resolve(36, 3, '\0'))
                        .getDeclaredConstructor(Context.class).newInstance(appContext);
            } catch (Throwable e) {
                throw e.getCause();
            }

            xmppMgr = XmppManager.getInstance(context);
        } catch (Throwable t) {
            // rethrow never returns normally; writing throw in front of it only satisfies the
            // compiler's check that the constructor ends here.
            throw rethrow(t);
        }
	}
	
	/**
	 * Convert the system contacts cursor into a roster snapshot.
	 * The method fetches the currently stored contacts and computes the
	 * add, modify and remove entries to be sent to the server.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressWarnings("unchecked")
	public List<RosterContact> buildRosterContacts(Cursor localContacts) {
		try {
			// Stays null when there is no roster, and the catch at 168 also returns null, so
			// callers must be ready for a null list as well as an empty one.
			List<RosterContact> contactsForUpdateToServer = null;
			
			AldenexApplication globalApp = (AldenexApplication) appContext
					.getApplicationContext();
			// The early return happens before the cursor is read and before addedContacts and
			// modifiedContacts are replaced, so any maps from an earlier run remain in place.
			if (globalApp.getRoster() == null) {
				return contactsForUpdateToServer;
			}

			// Both maps are keyed by jabber id, so two cursor rows that produce the same id
			// collapse into one entry, and the later row wins.
			HashMap<String, ContactItemDTO> contactsToBeInserted = new HashMap<String, ContactItemDTO>();
			HashMap<String, ContactItemDTO> contactsToBeUpdated = new HashMap<String, ContactItemDTO>();
			// New maps on each run; the append helpers and classifyRosterItems read these
			// instances, not the local maps above.
			addedContacts = new HashMap<String, ContactItemDTO>();
			modifiedContacts = new HashMap<String, ContactItemDTO>();
			
			TelephonyManager telephonyManager = (TelephonyManager) appContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The stored contacts are read with the static flag raised, then the flag is restored
	        boolean contactFlowFlag = ((Class<?>) ClassResolver.resolve(69, 3, '\u63b1'))
	        		.getField("\u0640\u02ce").getBoolean(null);
	        ((Class<?>) ClassResolver.resolve(69, 3, '\u63b1')).getField("\u0640\u02ce").setBoolean(null, true);
	        Map<String, ContactItemDTO> contactsInDb;
	        try {
	        	contactsInDb = (Map<String, ContactItemDTO>) ((Class<?>) ClassResolver.resolve(30, 3, '\uf664'))
	        			.getMethod("\u02ce").invoke(contactStore);
	        } catch (Throwable e) {
	        	throw e.getCause();
	        }
	        ((Class<?>) ClassResolver.resolve(69, 3, '\u63b1')).getField("\u0640\u02ce").setBoolean(null, contactFlowFlag);
	        //clone the contactsInDb to contactForDeletion
	        Map<String, ContactItemDTO> contactsForDeletion = new HashMap<String, ContactItemDTO>(contactsInDb);

		    // Reads from the cursor's current position to its end. The cursor is neither reset nor
		    // closed here, so the caller owns its position and lifetime.
		    while (localContacts.moveToNext()) {
		    	
		    	String myPhone = null;
	            try {
	                // A missing number column is only logged; myPhone then stays null and the row
	                // is skipped by the check at 150.
	                myPhone = localContacts.getString(localContacts
	                        .getColumnIndexOrThrow(Phone.NUMBER));
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

				String contactPhone = null;
				if(myPhone != null) {
					// PhoneNumberUtils.normalizeNumber drops formatting characters, e.g. "+1 (555)
					// 123-4567" becomes "+15551234567".
					contactPhone = PhoneNumberUtils.normalizeNumber(myPhone);
				}
		    	
		    	// Drops rows whose number is null, contains any character from the bracketed
		    	// class, or has six characters or fewer; "123456" is skipped and "1234567" is
		    	// kept.
		    	if(contactPhone == null || contactPhone.matches(".*[-A-Za-z_$\\*\\#\\@\\!\\^\\(\\~\\/\\?\\{\\}\\[\\]].*") || contactPhone.length() <= 6){
		    		continue;
		    	}
		    	
		    	// Ignore phone numbers contacts which are too short
		    	
		    	String formatedPhone = "",formatedContactPhone = PhoneNumberUtils.formatNumber(contactPhone);
		    	// PhoneNumberHelper.normalizeNumber receives the country code returned by the
		    	// static method on the class resolved with (75, 3, '\0'), the telephony manager
		    	// and the formatted number; a null or empty result drops the row at 173.
		    	PhoneNumberHelper phoneHelper= new PhoneNumberHelper();
				try {
					String countryCode;
					try {
						countryCode = (String) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
								.getMethod("\u02bc", Context.class).invoke(null, appContext);
					} catch (Throwable e) {
						throw e.getCause();
					}
					formatedPhone = phoneHelper.normalizeNumber(countryCode, telephonyManager, formatedContactPhone);
				} catch (Exception e) {
					e.printStackTrace();
					// Without the entry's id its stored contact can't be told apart from a deleted
					// one, so nothing is computed, as without a roster.
					return null;
				}
				if (formatedPhone == null || "".equals(formatedPhone)){
					continue;
				}
				
				String contactJabberId = formatedPhone.replaceAll("\\s+",
						"")
						+ "@xmpp.example";
				// The row's version is compared with the stored item's version below to decide
				// whether the device contact changed.
				Integer contactVersion = localContacts
						.getInt(localContacts
							.getColumnIndex("version"));
		    	
				String deviceContactName = localContacts
						.getString(localContacts
							.getColumnIndex(PhoneLookup.DISPLAY_NAME));
		    	
				// Truncate the contact name to 255 characters
		    	if(deviceContactName != null) {
		    		// Names longer than 255 characters keep only their first 255; a row with no
		    		// name gets "+" followed by the normalised number instead.
		    		if(deviceContactName.length() > 255)
		    			deviceContactName = deviceContactName.substring(0, 255);
		    	}else{
		    		deviceContactName = "+"+formatedPhone;
		    	}
				ContactItemDTO contact = new ContactItemDTO();
				
				// Both the plain id and its "nc_" form count as matched, so neither is removed
				// from the server. When the prefixed form exists it replaces the id, and all later
				// lookups and keys use it.
				if(contactsInDb.containsKey(contactJabberId))
					contactsForDeletion.remove(contactJabberId);
				
				if(contactsInDb.containsKey("nc_"+contactJabberId)) {
					contactJabberId = "nc_"+contactJabberId;
					contactsForDeletion.remove(contactJabberId);
				}
				// A stored item takes one of three paths. If its version differs and its
				// subscription is not 604, it is refreshed and queued as a modify. If its
				// subscription is 604, it is queued as an add whatever its version. Otherwise it
				// produces no entry. The stored map object itself is changed, not a copy.
				if(contactsInDb.containsKey(contactJabberId)) {
					contact = contactsInDb.get(contactJabberId);
					if (!contactVersion.equals(contact.getVersion())
							&& contact.subscription.intValue() != 604) {
						contact.setVersion(contactVersion);
						contact.setDisplayName(deviceContactName);
						contact.setFormattedNumber(formatedPhone);
						contact.setPhoneNumber(contactPhone);
						contact.setJabberId(contactJabberId);
						contactsToBeUpdated.put(contact.getJabberId(), contact);
						
						modifiedContacts.put(contactJabberId, contact);
					} else {
						if(contact.subscription.intValue() == 604) {
							contact.setDisplayName(deviceContactName);
							contact.setFormattedNumber(formatedPhone);
							contact.setPhoneNumber(contactPhone);
							contact.setJabberId(contactJabberId.split("_")[1]);
							contact.setVersion(contactVersion);
							contactsToBeInserted.put(contact.getJabberId(), contact);

							addedContacts.put(contactJabberId, contact);
						}
					}
				} else {
					// A number with no stored counterpart becomes a new add entry with a fresh
					// item.
					contact.setDisplayName(deviceContactName);
					contact.setFormattedNumber(formatedPhone);
					contact.setPhoneNumber(contactPhone);
					contact.setJabberId(contactJabberId);
					contact.setVersion(contactVersion);

					contactsToBeInserted.put(contact.getJabberId(), contact);
					addedContacts.put(contactJabberId, contact);
				}
		    }
		    
			// Entries are appended in this order: the fixed support entry if it is needed, then
			// adds, then modifies, then removes.
			contactsForUpdateToServer = new ArrayList<RosterContact>();
			Log.d(LOG_TAG,"Deleted"+contactsForDeletion.size());
			boolean supportExists;
			try {
				// Asks the contact store, using the method that takes a String, about the fixed
				// jabber id; when the answer is false, an add entry named "Help Desk" is put first
				// in the list.
				supportExists = (Boolean) ((Class<?>) ClassResolver.resolve(30, 3, '\uf664'))
						.getMethod("\u02ca", String.class).invoke(contactStore, "11234567890@xmpp.example");
			} catch (Throwable e) {
				throw e.getCause();
			}
		    if(!supportExists){
				RosterContact suppContact = createRosterContact("11234567890@xmpp.example", "Help Desk", CryptallRosterPacket.ItemAction.add);
				contactsForUpdateToServer.add(suppContact);
			}
			
			if (!contactsToBeInserted.isEmpty()) {
				Log.d(LOG_TAG,"Added"+contactsToBeInserted.size());
				// Each append helper adds to the list it is given and returns that same list, so
				// reassigning the variable keeps a single list.
				contactsForUpdateToServer = appendAddedContacts(
						contactsForUpdateToServer, contactsToBeInserted);
			}
			if (!contactsToBeUpdated.isEmpty()) {
				Log.d(LOG_TAG,"Modified"+contactsToBeUpdated.size());
				contactsForUpdateToServer = appendModifiedContacts(
						contactsForUpdateToServer, contactsToBeUpdated);
			}

			// Always called, even with no deletions; the helper skips the fixed support id and any
			// id that this run also adds or modifies.
			contactsForUpdateToServer = appendRemovedContacts(
					contactsForUpdateToServer, new ArrayList<ContactItemDTO>(
							contactsForDeletion.values()));

			return contactsForUpdateToServer;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Apply the server result set.  The helper sends the roster contacts,
	 * parses the XMPP response and stores the resulting
	 * {@link ContactItemDTO} objects and contact details locally.
	 */
	public void applyRosterResponse(List<RosterContact> contacts) throws XMPPException {
		// A null IQ from syncRoster ends the call quietly, with nothing parsed or stored.
		// Otherwise the steps run in order: parse, then classify (which itself saves two profile
		// lists), then store. The timestamp logs around each step only record how long it took.
		IQ rosterIq = this.xmppMgr.syncRoster(appContext, contacts);

		if (rosterIq != null) {
			Log.d(LOG_TAG,"Start time to parse response..."+System.currentTimeMillis());
			Map<String, ContactProfile> rosterMap = this.xmppMgr
					.parseRosterResponse(rosterIq);
			Log.d(LOG_TAG,"End time to parse response..."+System.currentTimeMillis());

			Log.d(LOG_TAG,"Start time to get Contact Item from parsed response..."+System.currentTimeMillis());
			Map<String, ArrayList<?>> contactsList = classifyRosterItems(rosterMap);
			Log.d(LOG_TAG,"End time to get Contact Item from parsed response..."+System.currentTimeMillis());

			Log.d(LOG_TAG,"Start time to update Contacts in DB..."+System.currentTimeMillis());
			storeContactChanges(contactsList);
			Log.d(LOG_TAG,"End time to update Contacts in DB..."+System.currentTimeMillis());
		}
	}
	
	/*
	 * Will update contacts in DB, the roster data store and the contact details.
	 */
	@SuppressWarnings("unchecked")
	private void storeContactChanges(Map<String, ArrayList<?>> contactsMap) {
		// Expects the four keys produced by classifyRosterItems; a map missing any of them would
		// give a null list here. The stores are written in this order: inserts, then updates, then
		// deletes, then contact details.
		try {
			ArrayList<ContactItemDTO> insertContactList = (ArrayList<ContactItemDTO>) contactsMap.get("insert");
			ArrayList<ContactItemDTO> updateContactList = (ArrayList<ContactItemDTO>) contactsMap.get("update");
			ArrayList<ContactItemDTO> deleteContactList = (ArrayList<ContactItemDTO>) contactsMap.get("delete");
			ArrayList<UpdateInfo> contactDetails = (ArrayList<UpdateInfo>) contactsMap.get("contactDetail");
			// Inserts and updates each go to the contact store and then to the roster store. The
			// same roster store method, taking an ArrayList, receives both lists.
			if (!insertContactList.isEmpty()) {
				try {
					((Class<?>) ClassResolver.resolve(30, 3, '\uf664')).getMethod("\u02cb", List.class)
							.invoke(contactStore, insertContactList);
				} catch (Throwable e) {
					throw e.getCause();
				}
				try {
					((Class<?>) ClassResolver.resolve(36, 3, '\0')).getMethod("\u02ca", ArrayList.class)
							.invoke(rosterStore, insertContactList);
				} catch (Throwable e) {
					throw e.getCause();
				}
			}
			if (!updateContactList.isEmpty()) {
				try {
					((Class<?>) ClassResolver.resolve(30, 3, '\uf664')).getMethod("\u02ca", List.class)
							.invoke(contactStore, updateContactList);
				} catch (Throwable e) {
					throw e.getCause();
				}
				try {
					((Class<?>) ClassResolver.resolve(36, 3, '\0')).getMethod("\u02ca", ArrayList.class)
							.invoke(rosterStore, updateContactList);
				} catch (Throwable e) {
					throw e.getCause();
				}
			}
			// Deletes are written one item at a time. The phone is "+" followed by the static
			// helper's result for the jabber id. The contact store gets the item's subscription
			// status, 0, that phone and the id, and the roster store gets the id and the phone.
			if (!deleteContactList.isEmpty()) {
				Iterator<ContactItemDTO> deleteIterator = deleteContactList.iterator();
				while (deleteIterator.hasNext()) {
					ContactItemDTO contactItem = (ContactItemDTO) deleteIterator.next();
					String jabberId = contactItem.getJabberId();
					String contactPhone;
					try {
						contactPhone = (String) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
								.getMethod("\u0971", String.class).invoke(null, jabberId);
					} catch (Throwable e) {
						throw e.getCause();
					}
					String fullPhone = "+"+contactPhone;

					int subStatus = contactItem.getSubscriptionStatus();
					try {
						((Class<?>) ClassResolver.resolve(30, 3, '\uf664'))
								.getMethod("\u02cb", int.class, int.class, String.class, String.class)
								.invoke(contactStore, subStatus, 0, fullPhone, jabberId);
					} catch (Throwable e) {
						throw e.getCause();
					}
					try {
						((Class<?>) ClassResolver.resolve(36, 3, '\0'))
								.getMethod("\u0971", String.class, String.class)
								.invoke(rosterStore, jabberId, fullPhone);
					} catch (Throwable e) {
						throw e.getCause();
					}

				}
			}
			if (!contactDetails.isEmpty()) {
				try {
					((Class<?>) ClassResolver.resolve(33, 3, '\0')).getMethod("\u0971", List.class)
							.invoke(detailStore, contactDetails);
				} catch (Throwable e) {
					throw e.getCause();
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Returns the device display name for the number part of the given
	 * jabber id, or null when no contact matches.
	 * 
	 * @param jabId
	 * 
	 * @return
	 */
	private String lookupDisplayName(String jabId){
		String fullName = null;
		String[] contactSplit = jabId.split("@");

		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(contactSplit[0]));
		String[] projection = { PhoneLookup.DISPLAY_NAME };
		
		Cursor cur = appContext.getContentResolver().query(uri, projection, 
				null, null, null);
		if(cur.getCount()>0){
			if(cur.moveToNext()){
				fullName = cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			}
		}
		cur.close();
		return fullName;
	}
	
	/**
	 * Classifies the contacts based on type of action, as add, modify, remove.
	 * It generates lists of contacts and contact details accordingly and
	 * stores them in a Map. The generated Map is returned.
	 * 
	 * @param rosterMap
	 *            map of contacts with its responses
	 * @return map of contacts with multiple list based on action
	 */
	@SuppressWarnings("unchecked")
	private Map<String, ArrayList<?>> classifyRosterItems(Map<String, ContactProfile> rosterMap){
		// Turns the server's per-contact results into insert, update and delete item lists plus
		// contact detail records. It also saves two lists of profiles to the contact store before
		// returning. Profiles with any other response code, or with an action that a branch does
		// not handle, are ignored.
		try {
			ArrayList<UpdateInfo> contactDetails = new ArrayList<UpdateInfo>();
			ArrayList<ContactItemDTO> insertContactList = new ArrayList<ContactItemDTO>();
			ArrayList<ContactItemDTO> updateContactList = new ArrayList<ContactItemDTO>();
			ArrayList<ContactItemDTO> deleteContactList = new ArrayList<ContactItemDTO>();
			ArrayList<ContactProfile> rosteredContactsList = new ArrayList<ContactProfile>();
			ArrayList<ContactProfile> insertedContacts = new ArrayList<ContactProfile>();
			
			// The contact store is asked about every id in the response in one call. Only ids that
			// appear as keys in the returned map are handled by the modify branch and by the code
			// "700" remove branch.
			String[] jabIds = rosterMap.keySet().toArray(new String[rosterMap.size()]);
			Map<String, ContactItemDTO> map;
			try {
				map = (Map<String, ContactItemDTO>) ((Class<?>) ClassResolver.resolve(30, 3, '\uf664'))
						.getMethod("\u02ca", String[].class).invoke(contactStore, (Object) jabIds);
			} catch (Throwable e) {
				throw e.getCause();
			}
			
			Iterator<ContactProfile> iterator = rosterMap.values().iterator();
			while (iterator.hasNext()) {

				ContactProfile contactProfile = (ContactProfile) iterator
						.next();
				String contactStatusCode = contactProfile.getResponseCode();
				
				// The response codes "200", "701" and "700" each lead to their own branch.
				if(contactStatusCode.equals("200")) {
					String action = contactProfile.getAction();
					if (action.equals("add")) {
						ContactItemDTO contactItem = new ContactItemDTO();
						// Data version and nickname are carried over only when the build run
						// queued this exact id as an add; otherwise they stay at the new item's
						// defaults.
						if((addedContacts != null) && addedContacts.containsKey(contactProfile.getJabberId())){
							ContactItemDTO addedContact = addedContacts.get(contactProfile.getJabberId());
							contactItem.dataVersion = addedContact.dataVersion;
							contactItem.nickname = addedContact.nickname;
						}
						Log.d(LOG_TAG,"jabberID:: "+ contactProfile.getJabberId()+" added data version :: "+contactItem.dataVersion);
						contactItem.setJabberId(contactProfile.getJabberId());
						contactItem.setDisplayName(contactProfile.getName());
						contactItem.setStatusMessage(contactProfile.getStatusMessage());
						contactItem.setVisibility(contactProfile.getVisibility());
						contactItem.setConnectionType(0);
						
						String phoneNumber;
						try {
							// The same static helper result is used without a prefix as the
							// formatted number and, fetched again at 471, with "+" as the phone
							// number.
							phoneNumber = (String) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
									.getMethod("\u0971", String.class).invoke(null, contactProfile.getJabberId());
						} catch (Throwable e) {
							throw e.getCause();
						}
						contactItem.setFormattedNumber(phoneNumber);
						contactItem.setSubscriptionStatus(Integer.valueOf(601));
						String userPrefix;
						try {
							userPrefix = (String) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
									.getMethod("\u0971", String.class).invoke(null, contactProfile.getJabberId());
						} catch (Throwable e) {
							throw e.getCause();
						}
						contactItem.setPhoneNumber("+" + userPrefix);
						insertContactList.add(contactItem);
						UpdateInfo upInfoItem = new UpdateInfo();
						upInfoItem.setDataVersion(contactItem.dataVersion);
						upInfoItem.setName(contactItem.getContactName());
						upInfoItem.setJabberId(contactItem.getJabberId());
						upInfoItem.setStatusMessage(contactProfile.getStatusMessage());
						contactDetails.add(upInfoItem);
						
						// The profile is also collected for saveContactItems, which runs after the
						// loop.
						insertedContacts.add(contactProfile);
					} else if (action.equals("modify")) {
						// A modify for an id that the store lookup did not return is dropped
						// without any entry.
						if (map.containsKey(contactProfile.getJabberId())) {
							ContactItemDTO contactItem = map.get(contactProfile
									.getJabberId());
							// The stored data version is replaced only by a non-null modified
							// version, but the nickname is always copied, even when it is null.
							if((modifiedContacts != null) && modifiedContacts.containsKey(contactProfile.getJabberId())){
								ContactItemDTO modifiedContact = modifiedContacts.get(contactProfile.getJabberId());
								if(modifiedContact.dataVersion != null){
									contactItem.dataVersion = modifiedContact.dataVersion;
								}
							
								contactItem.nickname = modifiedContact.nickname;
							}
							contactItem.setStatusMessage(contactProfile.getStatusMessage());
							contactItem.setVisibility(contactProfile.getVisibility());
							if (contactItem.getConnectionType() != contactProfile.getConnectionType()) {
								contactItem.setConnectionType(0);
							} else {
								contactItem.setConnectionType(contactItem.getConnectionType());
							}
							contactItem.setSubscriptionStatus(Integer.valueOf(601));
							String userPrefix;
							try {
								userPrefix = (String) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
										.getMethod("\u0971", String.class).invoke(null, contactProfile.getJabberId());
							} catch (Throwable e) {
								throw e.getCause();
							}
							contactItem.setPhoneNumber("+" + userPrefix);
							Log.d(LOG_TAG, "Phone Number:: "+contactItem.getPhoneNumber());
							updateContactList.add(contactItem);
							Log.d(LOG_TAG, "jabberID:: "+ contactProfile.getJabberId()+" modified data version :: "+contactItem.dataVersion);
							UpdateInfo upInfoItem = new UpdateInfo();
							upInfoItem.setDataVersion(contactItem.dataVersion);
							upInfoItem.setName(contactItem.getContactName());
							upInfoItem.setJabberId(contactProfile.getJabberId());

							upInfoItem.setStatusMessage(contactProfile.getStatusMessage());
							contactDetails.add(upInfoItem);
						}
					} else if (action.equals("remove")) {
						String phoneNumber = "+" + contactProfile.getJabberId().split("@")[0];

						ContactItemDTO contactItem = new ContactItemDTO();
						contactItem.setJabberId(contactProfile.getJabberId());
						contactItem.setPhoneNumber(phoneNumber);
						contactItem.setDisplayName(phoneNumber);
						contactItem.setSubscriptionStatus(Integer.valueOf(603));
						deleteContactList.add(contactItem);
						Log.d(LOG_TAG, "jabberID:: "+ contactProfile.getJabberId()+" deleted  ");
					}
				}
				else if(contactStatusCode.equals("701")) {
					
						String action = contactProfile.getAction();
						// prepareNewContact gives the item an "nc_" id and subscription 604 and
						// queues it for insert. addedContacts is then searched first for the text
						// after the first "_" and only then for the full id; a match supplies the
						// data version and nickname and overwrites the profile's contact name.
						if (action.equals("add")) {
							ContactItemDTO contactItem = new ContactItemDTO();
							prepareNewContact(insertContactList,
								contactProfile, contactItem);
							UpdateInfo upInfoItem = new UpdateInfo();
							boolean isAdded = false;
							if((addedContacts != null) && contactProfile.getJabberId().split("_").length > 1
									&& addedContacts.containsKey(contactProfile.getJabberId().split("_")[1])){
								ContactItemDTO addedContact = addedContacts.get(contactProfile.getJabberId().split("_")[1]);
								contactItem.dataVersion = addedContact.dataVersion;
								contactItem.nickname = addedContact.nickname;
								upInfoItem.setDataVersion(addedContact.dataVersion);
								contactProfile.setContactName(contactItem.nickname);
								isAdded = true;
							}
							if(!isAdded){
								if ((addedContacts != null)&& addedContacts.containsKey(contactProfile .getJabberId())) {
									ContactItemDTO addedContact = addedContacts.get(contactProfile .getJabberId());
									contactItem.dataVersion = addedContact.dataVersion;
									contactItem.nickname = addedContact.nickname;
									upInfoItem.setDataVersion(addedContact.dataVersion);
									contactProfile.setContactName(contactItem.nickname);
								}
							}
							
							// These profiles go to saveRemoteItems after the loop; the data
							// version on the detail record is set only when one of the two lookups
							// matched.
							rosteredContactsList.add(contactProfile);
							upInfoItem.setName(contactProfile.getName());
							upInfoItem.setJabberId(contactProfile.getJabberId());
							contactDetails.add(upInfoItem);

						}
				}
				else if(contactStatusCode.equals("700")) {
						String action = contactProfile.getAction();
						if (action.equals("remove")) {
							String jabberId = contactProfile.getJabberId();
							if (map.containsKey(contactProfile.getJabberId())) {
								// Only ids known to the store are loaded, and loadContactForJid
								// may turn the item into an "nc_" entry with subscription 607
								// before it is queued for deletion.
								ContactItemDTO contact = loadContactForJid(jabberId);
								deleteContactList.add(contact);
							}

						}
				}
			}
			
			// Both saves run before the map is returned, so a store failure here propagates
			// through rethrow and storeContactChanges is never reached.
			saveContactItems(insertedContacts);
			saveRemoteItems(rosteredContactsList);
			
			// The keys must match the ones storeContactChanges reads.
			Map<String, ArrayList<?>> contactsMap = new HashMap<String, ArrayList<?>>();
			contactsMap.put("insert", insertContactList);
			contactsMap.put("update", updateContactList);
			contactsMap.put("delete", deleteContactList);
			contactsMap.put("contactDetail", contactDetails);
			return contactsMap;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Loads the stored item for the id and sets its phone to "+" followed by the static helper's
	 * result. It then checks the device address book: when resolveContactId returns 0, the item
	 * gets the "nc_" prefix (added only once), its phone as its display name, and subscription
	 * 607, which replaces any 603 set during the lookup.
	 */
	private ContactItemDTO loadContactForJid(String jabberId) throws Throwable {
		ContactItemDTO contact;
		try {
			contact = (ContactItemDTO) ((Class<?>) ClassResolver.resolve(30, 3, '\uf664'))
					.getMethod("\u02cf", String.class).invoke(contactStore, jabberId);
		} catch (Throwable e) {
			throw e.getCause();
		}
		String userPrefix;
		try {
			userPrefix = (String) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
					.getMethod("\u0971", String.class).invoke(null, jabberId);
		} catch (Throwable e) {
			throw e.getCause();
		}
		String fullPhone = "+" + userPrefix;
		contact.setPhoneNumber(fullPhone);

		int contactId = resolveContactId(contact);
		if (contactId == 0) {
			if(!jabberId.startsWith("nc_"))
				contact.setJabberId("nc_"
						+ jabberId);
			contact.setPhoneNumber(fullPhone);
			contact.setDisplayName(fullPhone);
			contact.setSubscriptionStatus(Integer.valueOf(607));
		}
		return contact;
	}
	
	/**
	 * getMethod matches exact parameter types, so looking up ArrayList.class here selects a
	 * different overload from the List.class lookup of the same name in storeContactChanges.
	 */
	private void saveContactItems(ArrayList<ContactProfile> insertedContacts) throws Throwable {
		try {
			((Class<?>) ClassResolver.resolve(30, 3, '\uf664')).getMethod("\u02ca", ArrayList.class)
					.invoke(contactStore, insertedContacts);
		} catch (Throwable e) {
			throw e.getCause();
		}
	}
	
	/**
	 * Passes the 701-add profiles to the contact store method of this name that takes an
	 * ArrayList; this is a different lookup from the List overload used for inserts.
	 */
	private void saveRemoteItems(ArrayList<ContactProfile> rosteredContactsList) throws Throwable {
		try {
			((Class<?>) ClassResolver.resolve(30, 3, '\uf664')).getMethod("\u02cb", ArrayList.class)
					.invoke(contactStore, rosteredContactsList);
		} catch (Throwable e) {
			throw e.getCause();
		}
	}
	
	private void prepareNewContact(ArrayList<ContactItemDTO> insertContactList,
			ContactProfile contactProfile,
			ContactItemDTO contactItem) throws Throwable {
		String userPhone = "+" + contactProfile.getJabberId().split("@")[0];

		// Prepare user contact jabber id with the nc_ prefix
		if (contactProfile.getJabberId().startsWith("nc_")) {
			contactItem.setJabberId(contactProfile.getJabberId());

		} else {
			contactItem.setJabberId("nc_"
					+ contactProfile.getJabberId());
		}
		contactItem.setPhoneNumber(userPhone);
		String contactName;
		try {
			contactName = (String) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
					.getMethod("\u0971", String.class).invoke(null, contactItem.getJabberId());
		} catch (Throwable e) {
			throw e.getCause();
		}
		contactItem.setFormattedNumber(contactName);
		contactItem.setSubscriptionStatus(Integer.valueOf(604));
		insertContactList.add(contactItem);
		contactProfile.setContactName(contactItem.getContactName());
	}
	
	/**
	 * Looks up the item's phone in the device contacts. A null or empty cursor returns 0 and
	 * leaves the item unchanged. Otherwise the first row decides: a zero id sets subscription 603
	 * and a "+" display name built from the jabber id; an item with subscription 604 keeps its
	 * status but takes the device name; any other item becomes 601 and takes the device name.
	 */
	private int resolveContactId(ContactItemDTO contactItem) throws Throwable {
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(contactItem.getPhoneNumber()));
		String[] projection = { PhoneLookup._ID,PhoneLookup.DISPLAY_NAME};
		
		Cursor cur = appContext.getContentResolver().query(uri, projection, 
				null, null, null);
		if(cur == null || cur.getCount() == 0){
			if (cur != null) {
				cur.close();
			}
			return 0;
		}
		int contactId = 0; String displayName  ="";
		if(cur.moveToNext()){
			contactId = cur.getInt(cur.getColumnIndex(PhoneLookup._ID));
			displayName = cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME));
		}
		if (contactId == 0) {
			contactItem.setSubscriptionStatus(Integer.valueOf(603));
			String userPrefix;
			try {
				userPrefix = (String) ((Class<?>) ClassResolver.resolve(75, 3, '\0'))
						.getMethod("\u0971", String.class).invoke(null, contactItem.getJabberId());
			} catch (Throwable e) {
				throw e.getCause();
			}
			contactItem.setDisplayName("+" + userPrefix);
		} else if (contactItem.getSubscriptionStatus().intValue() == 604) {
			contactItem.setDisplayName(displayName);
		} else {
			contactItem.setSubscriptionStatus(Integer.valueOf(601));
			contactItem.setDisplayName(displayName);
		}
		cur.close();
		return contactId;
	}
	
	/**
	 * Returns every contact held by the contact store. With no roster they come back without
	 * presence; otherwise each one gets its roster presence type as a string and the status and
	 * image from the profile store entry for its jabber id.
	 */
	@SuppressWarnings("unchecked")
	public List<ContactItemDTO> getContactsWithPresence() throws XMPPException {
		try {
			AldenexApplication globalApp = (AldenexApplication) appContext.getApplicationContext();
			Roster roster = globalApp.getRoster();
			Map<String, ContactItemDTO> localMap;
			try {
				localMap = (Map<String, ContactItemDTO>) ((Class<?>) ClassResolver.resolve(30, 3, '\uf664'))
						.getMethod("\u02ce").invoke(contactStore);
			} catch (Throwable e) {
				throw e.getCause();
			}
			// Iterating a new list, rather than the map's values view, keeps the loop independent
			// of the store's map.
			List<ContactItemDTO> contactList = new ArrayList<ContactItemDTO>(localMap.values());
			Log.d(LOG_TAG, " updatePresenceOfLocalContacts DB contacts size:: "+contactList.size());
			if(roster == null){
				return contactList;
			}
			Iterator<ContactItemDTO> contactsIter = contactList.iterator();
			while (contactsIter.hasNext()) {
				ContactItemDTO contactItem = contactsIter.next();
				Presence p = roster.getPresence(contactItem.getJabberId());
				contactItem.setPresenceType(p.getType().toString());
				
				ContactInfo3 profileInfo;
				try {
					profileInfo = (ContactInfo3) ((Class<?>) ClassResolver.resolve(0, 3, '\0'))
							.getMethod("\u02cb", String.class).invoke(profileStore, contactItem.getJabberId());
				} catch (Throwable e) {
					throw e.getCause();
				}
				contactItem.setProfileStatus(profileInfo.getStatus());
				contactItem.setProfileImage(profileInfo.getImage());
			}
			return contactList;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * Adds one roster entry per map key, using the key as the jabber id and the item's contact
	 * name as the name; the order follows HashMap iteration and is not fixed.
	 */
	private List<RosterContact> appendAddedContacts(List<RosterContact> contactsForUpdateToServer, HashMap<String, ContactItemDTO> contactsToBeInserted){
		Set<Entry<String, ContactItemDTO>> insertEntries = contactsToBeInserted.entrySet();
		Iterator<Entry<String, ContactItemDTO>> insertIter = insertEntries.iterator();
		while (insertIter.hasNext()) {
			Map.Entry<String, ContactItemDTO> contactEntry = (Map.Entry<String, ContactItemDTO>) insertIter.next();
			String phoneBookName = contactEntry.getValue().getContactName();
			String jabberId = contactEntry.getKey();
			contactsForUpdateToServer.add(createRosterContact(jabberId, phoneBookName, CryptallRosterPacket.ItemAction.add));
		}
		return contactsForUpdateToServer;
	}
	
	/**
	 * The fixed support id is never sent as a remove, and neither is any id present in
	 * addedContacts or modifiedContacts, so one run never sends conflicting actions for the same
	 * id.
	 */
	private List<RosterContact> appendRemovedContacts(List<RosterContact> contactsForUpdateToServer, List<ContactItemDTO> list){	
		Iterator<ContactItemDTO> deleteIter = list.iterator();
		while(deleteIter.hasNext()){
			ContactItemDTO contact = deleteIter.next();
			String jabberId = contact.getJabberId();
			if(jabberId.equals("11234567890@xmpp.example")) {
	    		continue;
			}
			if(addedContacts.containsKey(jabberId) || modifiedContacts.containsKey(jabberId)) {
				continue;
			} else {
				String phoneBookName = (String)contact.getContactName();
				RosterContact delContact = createRosterContact(jabberId, phoneBookName, CryptallRosterPacket.ItemAction.remove);
				contactsForUpdateToServer.add(delContact);
			}
		}
		return contactsForUpdateToServer;
	}
	
	/**
	 * An id present in both the update map and addedContacts is sent only as an add, so the add
	 * takes precedence over the modify.
	 */
	private List<RosterContact> appendModifiedContacts(List<RosterContact> contactsForUpdateToServer, HashMap<String, ContactItemDTO> contactsToBeUpdated){
		Set<Entry<String, ContactItemDTO>> updateEntries = contactsToBeUpdated.entrySet();
		Iterator<Entry<String, ContactItemDTO>> updateIter = updateEntries.iterator();
		while (updateIter.hasNext()) {
			Map.Entry<String, ContactItemDTO> contactEntry = (Map.Entry<String, ContactItemDTO>) updateIter.next();
			if(addedContacts.containsKey(contactEntry.getKey())) {
				continue;
			} else {
				String phoneBookName = contactEntry.getValue().getContactName();
				String jabberId = contactEntry.getKey();
				RosterContact modContact = createRosterContact(jabberId, phoneBookName, CryptallRosterPacket.ItemAction.modify);
				contactsForUpdateToServer.add(modContact);
			}
		}	
		return contactsForUpdateToServer;
	}

	/**
	 * Builds one roster request entry from a jabber id, a name and an action.
	 */
	private static RosterContact createRosterContact(String jabberId, String phoneBookName, CryptallRosterPacket.ItemAction action) {
		RosterContact rosterContact = new RosterContact();
		rosterContact.setContactJID(jabberId);
		rosterContact.setContactName(phoneBookName);
		rosterContact.setAction(action);
		return rosterContact;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site and the cast is erased at runtime,
		// so checked throwables pass through unchanged without any throws clause.
		throw (T) thrown;
	}
}
