package core;

import android.content.Context;

import com.aldenex.AldenexApplication;
import com.aldenex.crosscutting.data.ContactItemDTO;
import com.aldenex.modules.chatwindow.MemberSearchActivity;
import com.amazonaws.AmazonClientException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AccountInfo;
import app.core.ContactInfo2;
import app.core.MemberListExporter;
import app.core.NetworkUtils;
import app.core.ReflectiveBootstrap;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.mag.AldenexGroupManager;
import org.jivesoftware.smack.mag.dto.GroupMemberDTO;
import org.jivesoftware.smack.mag.dto.GroupResponseDTO;

/**
 * Adds members to an existing group for the member search screen, the counterpart of
 * GroupActionManager.removeMember: every member gets a key derived from the local private key,
 * the member list is uploaded, and the group's members are updated on the server. The context
 * must be a MemberSearchActivity; success goes to its submitMembers, errors to showError
 * (506 no network, 103 not signed in or refused, 505 server error).
 */
public class GroupMemberManager extends MemberListExporter {

	private final Context context;

	public GroupMemberManager(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * @param added      the contacts picked on the search screen, by group name
	 * @param allMembers every member the group is to have, the picked ones included
	 */
	public void addMembers(final String groupId, final Map<String, ContactItemDTO> added,
			final List<ContactItemDTO> allMembers) {
		final MemberSearchActivity screen = (MemberSearchActivity) context;
		final List<ContactItemDTO> memberList = new ArrayList<ContactItemDTO>(allMembers);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!NetworkUtils.isNetworkAvailable(context)) {
						screen.showError(506);
						return;
					}
					XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();
					if (!connection.isAuthenticated()) {
						screen.showError(103);
						return;
					}
					Object keyManager;
					try {
						keyManager = ((Class) ReflectiveBootstrap.invokeInstance(89, 3, '\u841e')).getDeclaredConstructor().newInstance();
					} catch (Throwable e) {
						throw e.getCause();
					}
					AccountInfo ai;
					try {
						ai = (AccountInfo) ((Class) ReflectiveBootstrap.invokeInstance(89, 3, '\u841e')).getMethod("\u0971").invoke(keyManager);
					} catch (Throwable e) {
						throw e.getCause();
					}
					List<GroupMemberDTO> members = new ArrayList<GroupMemberDTO>();
					for (ContactItemDTO contact : memberList) {
						GroupMemberDTO member = new GroupMemberDTO();
						member.jabberID = contact.getJabberId();
						try {
							member.privatekey = (String) ((Class) ReflectiveBootstrap.invokeInstance(89, 3, '\u841e'))
									.getMethod("\u0971", new Class[] { String.class, String.class })
									.invoke(keyManager, new Object[] { contact.getEmail(), ai.privateKey });
						} catch (Throwable e) {
							throw e.getCause();
						}
						members.add(member);
					}
					try {
						String fileUrl = uploadMembers(members);
						GroupResponseDTO response = new AldenexGroupManager(connection).updateMembers(groupId, ai.account,
								(String) ((Class) ReflectiveBootstrap.invokeInstance(51, 3, (char) 0)).getField("\u1FBE\u037A").get(null),
								members, fileUrl);
						if (Integer.parseInt(response.status) == 200) {
							ContactInfo2 group = new ContactInfo2();
							group.setFirstName(response.groupid);
							group.setSize(501);
							group.setEmail(ai.account);
							group.setTitle(ai.privateKey);
							screen.submitMembers(group);
						} else {
							screen.showError(103);
						}
					} catch (IOException e) {
						screen.showError(103);
						e.printStackTrace();
					} catch (XMPPException e) {
						screen.showError(505);
						e.printStackTrace();
					} catch (AmazonClientException e) {
						screen.showError(103);
						e.printStackTrace();
					}
				} catch (Throwable t) {
					throw sneakyThrow(t);
				}
			}
		}).start();
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
