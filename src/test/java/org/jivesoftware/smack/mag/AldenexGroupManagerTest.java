package org.jivesoftware.smack.mag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.function.Function;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.mag.dto.GroupCreateResponseDTO;
import org.jivesoftware.smack.mag.dto.GroupInfoResponseDTO;
import org.jivesoftware.smack.mag.dto.GroupMemberDTO;
import org.jivesoftware.smack.mag.dto.GroupResponseDTO;
import org.jivesoftware.smack.mag.packet.CryptallExitGroupIQ;
import org.jivesoftware.smack.mag.packet.CryptallGroupCreateIQ;
import org.jivesoftware.smack.mag.packet.CryptallGroupDeleteIQ;
import org.jivesoftware.smack.mag.packet.CryptallGroupInfoIQ;
import org.jivesoftware.smack.mag.packet.CryptallGroupUpdateIQ;
import org.jivesoftware.smack.mag.packet.CryptallMemberUpdateIQ;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each group request as the server receives it, and the server's reply as the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class AldenexGroupManagerTest {

	private static final String DONE = "<groupid>g-1</groupid><status>200</status>";

	private static Function<String, String> answering(String namespace, String reply) {
		return iq -> iq.contains(namespace) ? "<query xmlns='" + namespace + "'>" + reply + "</query>" : null;
	}

	private static void assertHolds(String xml, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in " + xml, xml.contains(part));
		}
	}

	private static GroupMemberDTO member(String jid, String type, String key) {
		GroupMemberDTO member = new GroupMemberDTO();
		member.jabberID = jid;
		member.membertype = type;
		member.privatekey = key;
		return member;
	}

	@Test
	public void createGroupSendsTheGroupWithItsMembersAndReadsTheNewGroup() throws Exception {
		try (XmppPeer peer = XmppPeer.connected(answering(CryptallGroupCreateIQ.NAMESPACE,
				"<groupid>g-1</groupid><requestid>r-1</requestid><status>207</status>"))) {
			GroupCreateResponseDTO reply = new AldenexGroupManager(peer.connection).createGroup("Tom & Jerry",
					"http://img/1.png", "r-1", "PUB<&>KEY", Arrays.asList(member("ann@peer.test", "2", "K1"),
							member("bob@peer.test", "1", "K2")), "http://keys/1.xml");
			assertHolds(peer.take(CryptallGroupCreateIQ.NAMESPACE), "type=\"set\"", "to=\"peer.test\"",
					"<groupname>Tom &amp; Jerry</groupname>", "<photourl>http://img/1.png</photourl>",
					"<requestid>r-1</requestid>", "<publickey><![CDATA[PUB<&>KEY]]></publickey>",
					"<memberkeyurl>http://keys/1.xml</memberkeyurl>",
					"<members><member><jid>ann@peer.test</jid><membertype>2</membertype><privatekey>K1</privatekey></member>"
							+ "<member><jid>bob@peer.test</jid><membertype>1</membertype><privatekey>K2</privatekey></member></members>");
			assertEquals("g-1", reply.groupid);
			assertEquals("r-1", reply.requestid);
			assertEquals("207", reply.status);
		}
	}

	@Test
	public void updateGroupSendsTheNewNamePhotoAndKeys() throws Exception {
		try (XmppPeer peer = XmppPeer.connected(answering(CryptallGroupUpdateIQ.NAMESPACE, DONE))) {
			GroupResponseDTO reply = new AldenexGroupManager(peer.connection).updateGroup("g-1", "Team", "http://img/2.png",
					"PUB2", "http://keys/2.xml");
			assertHolds(peer.take(CryptallGroupUpdateIQ.NAMESPACE), "type=\"set\"", "<groupid>g-1</groupid>",
					"<groupname>Team</groupname>", "<photourl>http://img/2.png</photourl>",
					"<publickey><![CDATA[PUB2]]></publickey>", "<memberkeyurl>http://keys/2.xml</memberkeyurl>");
			assertEquals("g-1", reply.groupid);
			assertEquals("200", reply.status);
		}
	}

	@Test
	public void updateMembersSendsTheActionAndTheMembers() throws Exception {
		try (XmppPeer peer = XmppPeer.connected(answering(CryptallMemberUpdateIQ.NAMESPACE,
				"<groupid>g-1</groupid><status>409</status>"))) {
			GroupResponseDTO reply = new AldenexGroupManager(peer.connection).updateMembers("g-1", "PUB3", "remove",
					Arrays.asList(member("bob@peer.test", "1", "K2")), "http://keys/3.xml");
			assertHolds(peer.take(CryptallMemberUpdateIQ.NAMESPACE), "type=\"set\"", "<groupid>g-1</groupid>",
					"<action>remove</action>", "<publickey><![CDATA[PUB3]]></publickey>",
					"<memberkeyurl>http://keys/3.xml</memberkeyurl>",
					"<members><member><jid>bob@peer.test</jid><membertype>1</membertype><privatekey>K2</privatekey></member></members>");
			assertEquals("409", reply.status);
		}
	}

	@Test
	public void groupInfoIsAskedForAndReadWithItsMembers() throws Exception {
		try (XmppPeer peer = XmppPeer.connected(answering(CryptallGroupInfoIQ.NAMESPACE,
				"<groupid>g-1</groupid><groupname>Team</groupname><photourl>http://img/1.png</photourl>"
						+ "<publickey>PUB</publickey><statusid>0</statusid><createdon>1400000000000</createdon>"
						+ "<updatedon>1400000000001</updatedon><memberkeyurl>http://keys/1.xml</memberkeyurl><members>"
						+ "<member><jid>ann@peer.test</jid><membertype>2</membertype><privatekey>K1</privatekey></member>"
						+ "<member><jid>bob@peer.test</jid><membertype>1</membertype><privatekey>K2</privatekey></member>"
						+ "</members>"))) {
			GroupInfoResponseDTO info = new AldenexGroupManager(peer.connection).getGroupInfo("g-1");
			assertHolds(peer.take(CryptallGroupInfoIQ.NAMESPACE), "type=\"get\"", "<groupid>g-1</groupid>");
			assertEquals(Arrays.asList("g-1", "Team", "http://img/1.png", "PUB", "0", "1400000000000", "1400000000001",
					"http://keys/1.xml"), Arrays.asList(info.groupID, info.groupName, info.photoURL, info.publicKey,
					info.statusID, info.createdOn, info.updatedOn, info.memberkeyURL));
			assertEquals(2, info.members.size());
			GroupMemberDTO bob = info.members.get(1);
			assertEquals(Arrays.asList("bob@peer.test", "1", "K2"), Arrays.asList(bob.jabberID, bob.membertype, bob.privatekey));
			assertEquals("2", info.members.get(0).membertype);
		}
	}

	@Test
	public void deleteGroupSendsTheGroupId() throws Exception {
		try (XmppPeer peer = XmppPeer.connected(answering(CryptallGroupDeleteIQ.NAMESPACE, DONE))) {
			GroupResponseDTO reply = new AldenexGroupManager(peer.connection).deleteGroup("g-1");
			assertHolds(peer.take(CryptallGroupDeleteIQ.NAMESPACE), "type=\"set\"", "<groupid>g-1</groupid>");
			assertEquals("200", reply.status);
		}
	}

	@Test
	public void exitGroupIsSentFromTheLeavingMember() throws Exception {
		try (XmppPeer peer = XmppPeer.connected(answering(CryptallExitGroupIQ.NAMESPACE, DONE))) {
			GroupResponseDTO reply = new AldenexGroupManager(peer.connection).exitGroup("g-1", "bob@peer.test");
			assertHolds(peer.take(CryptallExitGroupIQ.NAMESPACE), "type=\"set\"", "from=\"bob@peer.test\"",
					"<groupid>g-1</groupid>");
			assertEquals("g-1", reply.groupid);
			assertEquals("200", reply.status);
		}
	}

	@Test
	public void anErrorReplyIsRaisedWithItsCode() throws Exception {
		try (XmppPeer peer = XmppPeer.connected(iq -> iq.contains(CryptallGroupCreateIQ.NAMESPACE)
				? "<error code='409' type='cancel'><conflict xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error>" : null)) {
			try {
				new AldenexGroupManager(peer.connection).createGroup("Team", "", "r-2", "PUB",
						Arrays.asList(member("ann@peer.test", "2", "K1")), "");
				fail("an error reply was taken for a result");
			} catch (XMPPException refused) {
				assertEquals(409, refused.getXMPPError().getCode());
			}
		}
	}
}
