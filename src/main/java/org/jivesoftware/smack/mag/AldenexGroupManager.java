package org.jivesoftware.smack.mag;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.mag.dto.GroupCreateResponseDTO;
import org.jivesoftware.smack.mag.dto.GroupInfoResponseDTO;
import org.jivesoftware.smack.mag.dto.GroupMemberDTO;
import org.jivesoftware.smack.mag.dto.GroupResponseDTO;
import org.jivesoftware.smack.mag.dto.GroupUpdateResponseDTO;
import org.jivesoftware.smack.mag.packet.CryptallExitGroupIQ;
import org.jivesoftware.smack.mag.packet.CryptallGroupCreateIQ;
import org.jivesoftware.smack.mag.packet.CryptallGroupDeleteIQ;
import org.jivesoftware.smack.mag.packet.CryptallGroupInfoIQ;
import org.jivesoftware.smack.mag.packet.CryptallGroupUpdateIQ;
import org.jivesoftware.smack.mag.packet.CryptallMemberUpdateIQ;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Sends group requests over one connection and blocks the calling thread for each reply, up to the
 * Smack reply timeout. Every public method throws XMPPException when no reply arrives or the reply
 * has the error type. Otherwise it returns a DTO read from the reply's XML.
 */
public class AldenexGroupManager {

	private Connection connection;
	
	public AldenexGroupManager(Connection connection) {
		this.connection = connection;
	}
	
	/**
	 * create group
	 * 
	 * @param groupName
	 * @param photoUrl
	 * @param requestid
	 * @param publickey	
	 * @param members
	 * @param memberkeyUrl
	 * @return {@link GroupCreateResponseDTO}
	 * @throws XMPPException
	 */
	public GroupCreateResponseDTO createGroup(String groupName, String photoUrl, String requestid, String publickey,
			List<GroupMemberDTO> members, String memberkeyUrl) throws XMPPException {
		
		CryptallGroupCreateIQ rpc = new CryptallGroupCreateIQ();
	    rpc.setType(IQ.Type.SET);
	    rpc.setTo(this.connection.getServiceName());
	    Map<String, String> map = new HashMap<String, String>();
	    map.put("groupname", groupName);
	    map.put("photourl", photoUrl);
	    map.put("requestid", requestid);	    
	    // The key is wrapped in a CDATA section so it travels as literal text. A null key is sent
	    // as the text null, and a key containing the close sequence ]]> would end the section
	    // early.
	    map.put("publickey", "<![CDATA["+publickey+"]]>");
	    map.put("memberkeyurl", memberkeyUrl);		
	    rpc.setAttributes(map);	    
		rpc.setGroupMembers(members);
	    // Create a packet filter to listen for a RPC return value.
	    AndFilter typeFilter = new AndFilter(new PacketIDFilter(rpc.getPacketID()), new PacketTypeFilter(IQ.class));
	    // The collector must exist before sendPacket, otherwise a fast reply could arrive with
	    // nothing listening for it.
	    PacketCollector collector = this.connection.createPacketCollector(typeFilter);
	    IQ result;
	    try {
	        // Send the RPC request to the server.
	        this.connection.sendPacket(rpc);
	        // Wait for a result up to the configured reply timeout.
	        result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
	    } finally {
	        // Stop queuing results
	        collector.cancel();
	    }
	    if (result == null) {
	      throw new XMPPException("No response from server.");
	    }
	    if (result.getType() == IQ.Type.ERROR) {	    	
	      throw new XMPPException(result.getError());
	    } else {
	    	// The reply is serialised again and then parsed, so only the elements that the reply's
	    	// toXML writes out can be read here.
	    	return getCreateResult(result.toXML());
	    }
	}
	
	/**
	 * @param xmlResult
	 * @return object {@link GroupCreateResponseDTO}
	 */
	private GroupCreateResponseDTO getCreateResult(String xmlResult) {
		// Parse failures never reach the caller. The DTO is returned with whichever fields were
		// set before the failure, and the others keep their defaults.
		StringReader reader = new StringReader(xmlResult);		
		GroupCreateResponseDTO groupCreateResponseDTO= new GroupCreateResponseDTO(); 
		try {
			XmlPullParser myParser = XmlPullParserFactory.newInstance().newPullParser();
			myParser.setInput(reader);			
			int event;
			event = myParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for text and document events, so each comparison below puts the
				// literal first.
				String elemetName = myParser.getName();
				try {
					switch (event) {
					case XmlPullParser.START_TAG:						
					// Tags are matched by name at any depth, and a later element with the same
					// name overwrites an earlier value. Only the single event right after the
					// start tag is read as the value.
					if ("groupid".equals(elemetName)) {
							event = myParser.next();
							groupCreateResponseDTO.groupid=myParser.getText();
						}
					if ("requestid".equals(elemetName)) {
							event = myParser.next();
							groupCreateResponseDTO.requestid=myParser.getText();
						}
					if ("status".equals(elemetName)) {
							event = myParser.next();
							groupCreateResponseDTO.status=myParser.getText();
						}
						break;
					}
					event = myParser.next();
				} catch (IOException e) {
					// The loop goes on after an I/O error, starting from the event that was
					// current when it failed.
					e.printStackTrace();
				}
			}
		} catch (XmlPullParserException e) {
			// A malformed document stops parsing at that point and returns the partly filled DTO.
			e.printStackTrace();
		}
		return groupCreateResponseDTO;
	}
	
	
	/**
	 * update group name, photo, public key and member key URL
	 * 
	 * @param groupID
	 * @param groupName
	 * @param photoURL
	 * @param publickey	
	 * @param memberkeyurl
	 * @return {@link GroupResponseDTO}
	 * @throws XMPPException
	 */
	public GroupResponseDTO updateGroup(String groupID, String groupName, String photoURL, String publickey,
			String memberkeyurl) throws XMPPException {
		CryptallGroupUpdateIQ rpc = new CryptallGroupUpdateIQ();
	    rpc.setType(IQ.Type.SET);
	    rpc.setTo(this.connection.getServiceName());
	    Map<String, String> map = new HashMap<String, String>();
	    map.put("groupid", groupID);
	    map.put("groupname", groupName);
	    map.put("photourl", photoURL);
	    map.put("publickey", "<![CDATA["+publickey+"]]>");
	    map.put("memberkeyurl", memberkeyurl);	    
	    rpc.setAttributes(map);	    
	    // Create a packet filter to listen for a RPC return value.
	    AndFilter typeFilter = new AndFilter(new PacketIDFilter(rpc.getPacketID()), new PacketTypeFilter(IQ.class));
	    PacketCollector collector = this.connection.createPacketCollector(typeFilter);
	    IQ result;
	    try {
	        // Send the RPC request to the server.
	        this.connection.sendPacket(rpc);
	        // Wait for a result up to the configured reply timeout.
	        result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
	    } finally {
	        // Stop queuing results
	        collector.cancel();
	    }
	    if (result == null) {
	      throw new XMPPException("No response from server.");
	    }
	    if (result.getType() == IQ.Type.ERROR) {
	      throw new XMPPException(result.getError());
	    } else {
	    	return getUpdateResult(result.toXML());
	    }
	}
	
	/**
	 * @param xmlResult
	 * @return object {@link GroupUpdateResponseDTO}
	 */
	private GroupUpdateResponseDTO getUpdateResult(String xmlResult) {
		// Reads only groupid and status. The member-update, delete and exit replies are parsed
		// through this method too, so they must use these element names.
		StringReader reader = new StringReader(xmlResult);		
		GroupUpdateResponseDTO groupUpdateResponseDTO= new GroupUpdateResponseDTO(); 
		try {
			XmlPullParser myParser = XmlPullParserFactory.newInstance().newPullParser();
			myParser.setInput(reader);			
			int event;
			event = myParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String elemetName = myParser.getName();
				try {
					switch (event) {
					case XmlPullParser.START_TAG:						
					if ("groupid".equals(elemetName)) {
							event = myParser.next();
							groupUpdateResponseDTO.groupid=myParser.getText();
						}					
					if ("status".equals(elemetName)) {
							event = myParser.next();
							groupUpdateResponseDTO.status=myParser.getText();
						}
						break;
					}
					event = myParser.next();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return groupUpdateResponseDTO;
	}
	
	/**
	 * update group members.
	 * 
	 * @param groupID
	 * @param publicKey
	 * @param action
	 * @param members
	 * @param memberKeyURL
	 * @return {@link GroupResponseDTO}
	 * @throws XMPPException
	 */
	public GroupResponseDTO updateMembers(String groupID, String publicKey, String action, List<GroupMemberDTO> members,
			String memberKeyURL) throws XMPPException {
		
		CryptallMemberUpdateIQ rpc = new CryptallMemberUpdateIQ();
		rpc.setType(IQ.Type.SET);
		rpc.setTo(this.connection.getServiceName());
		// The action is passed through as given; this method does not check its value.
		rpc.setAction(action);
		Map<String, String> map = new HashMap<String, String>();
		map.put("groupid", groupID);
		// Same CDATA wrapping as in createGroup, with the same rules for a null key or one
		// containing ]]>.
		map.put("publickey", "<![CDATA["+publicKey+"]]>");
	    map.put("memberkeyurl", memberKeyURL);		
		rpc.setAttributes(map);
		rpc.setGroupMemebers(members);
		// Create a packet filter to listen for a RPC return value.
		AndFilter typeFilter = new AndFilter(new PacketIDFilter(rpc.getPacketID()), new PacketTypeFilter(IQ.class));
		PacketCollector collector = this.connection.createPacketCollector(typeFilter);
		IQ result;
		try {
			// Send the RPC request to the server.
			this.connection.sendPacket(rpc);
			// Wait for a result up to the configured reply timeout.
			result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		} finally {
			// Stop queuing results
			collector.cancel();
		}
		if (result == null) {
			throw new XMPPException("No response from server.");
		}
		if (result.getType() == IQ.Type.ERROR) {
			throw new XMPPException(result.getError());
		} else {
			return getUpdateMembersResult(result.toXML());
		}
	}
	
	/**
	 * @param xmlResult
	 * @return the parsed response
	 */
	private GroupResponseDTO getUpdateMembersResult(String xmlResult) {
		// Member-update replies are read with the same element names as group updates.
		return getUpdateResult(xmlResult);
	}
	
	/**
	 * Get group information.
	 * 
	 * @param groupID
	 * @return {@link GroupInfoResponseDTO}
	 * @throws XMPPException
	 */
	public GroupInfoResponseDTO getGroupInfo(String groupID) throws XMPPException {
		CryptallGroupInfoIQ rpc = new CryptallGroupInfoIQ();
		// This is the only request sent as GET, because it only reads group data.
		rpc.setType(IQ.Type.GET);
		rpc.setTo(this.connection.getServiceName());
		Map<String, String> map = new HashMap<String, String>();
		map.put("groupid", groupID);
		rpc.setAttributes(map);
		// Create a packet filter to listen for a RPC return value.
		AndFilter typeFilter = new AndFilter(new PacketIDFilter(rpc.getPacketID()), new PacketTypeFilter(IQ.class));
		PacketCollector collector = this.connection.createPacketCollector(typeFilter);
		IQ result;
		try {
			// Send the RPC request to the server.
			this.connection.sendPacket(rpc);
			// Wait for a result up to the configured reply timeout.
			result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		} finally {
			// Stop queuing results
			collector.cancel();
		}
		if (result == null) {
			throw new XMPPException("No response from server.");
		}
		if (result.getType() == IQ.Type.ERROR) {
			throw new XMPPException(result.getError());
		} else {
			return getGroupInfoResult(result.toXML());
		}
	}
	
	/**
	 * @param xmlResult
	 * @return object {@link GroupInfoResponseDTO}
	 */
	private GroupInfoResponseDTO getGroupInfoResult(String xmlResult) {
		StringReader reader = new StringReader(xmlResult);
		GroupInfoResponseDTO groupInfoResponseDTO = new GroupInfoResponseDTO();
		try {
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput( reader);
			int event;
			event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String elemetName = pullParser.getName();
				try {
					switch (event) {
					case XmlPullParser.START_TAG:
						if ("groupid".equals(elemetName)) {
							event = pullParser.next();
							groupInfoResponseDTO.groupID=pullParser.getText();
						}
						if ("groupname".equals(elemetName)) {
							event = pullParser.next();
							groupInfoResponseDTO.groupName=pullParser.getText();
						}
						if ("photourl".equals(elemetName)) {
							event = pullParser.next();
							groupInfoResponseDTO.photoURL=pullParser.getText();
						}
						if ("publickey".equals(elemetName)) {
							event = pullParser.next();
							groupInfoResponseDTO.publicKey=pullParser.getText();
						}
						if ("statusid".equals(elemetName)) {
							event = pullParser.next();
							groupInfoResponseDTO.statusID=pullParser.getText();
						}
						if ("createdon".equals(elemetName)) {
							event = pullParser.next();
							groupInfoResponseDTO.createdOn=pullParser.getText();
						}
						if ("updatedon".equals(elemetName)) {
							event = pullParser.next();
							groupInfoResponseDTO.updatedOn=pullParser.getText();
						}
						if ("memberkeyurl".equals(elemetName)) {
							event = pullParser.next();
							groupInfoResponseDTO.memberkeyURL=pullParser.getText();							
						}	
						// The inner loop runs to the end of the document. Fields that come after
						// the members element are never seen by the outer loop, so members must
						// come after all the other group fields.
						if ("members".equals(elemetName)) {
							int eventType = pullParser.getEventType();
							List<GroupMemberDTO> members = new ArrayList<GroupMemberDTO>();
							GroupMemberDTO member = null;
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_TAG:// 开始元素事件
									String name = pullParser.getName();									
									if (name.equals("member")) {
										member = new GroupMemberDTO();
										break;
									}
									// jid, membertype and privatekey are only stored after a
									// member start tag has been seen. Before that, these elements
									// are ignored.
									if (member != null) {																
										if (name.equals("jid")) {
											// nextText leaves the parser on the element's end tag,
											// so the next call moves on to the following sibling.
											member.jabberID= pullParser.nextText();
										}
										else if (name.equals("membertype")) {
											member.membertype = pullParser.nextText();
										}
										else if (name.equals("privatekey")) {
											member.privatekey =pullParser.nextText();
										}
									}
									break;
								case XmlPullParser.END_TAG:// 结束元素事件
									// A member is added when its closing tag is reached. The name
									// is compared without regard to case, unlike the start tag
									// check above.
									if (pullParser.getName().equalsIgnoreCase("member")
											&& member != null) {
										members.add(member);
									}
									break;
								default:
									break;
								}
								eventType = pullParser.next();
							}
							if(members!=null){
								groupInfoResponseDTO.members=members;
							}
						}	
						break;
					}
					event = pullParser.next();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return groupInfoResponseDTO;
	}
	
	/**
	 * Delete Group.
	 * 
	 * @param groupID
	 * @return {@link GroupResponseDTO}
	 * @throws XMPPException
	 */
	public GroupResponseDTO deleteGroup(String groupID) throws XMPPException {
		CryptallGroupDeleteIQ rpc = new CryptallGroupDeleteIQ();
		rpc.setType(IQ.Type.SET);
		rpc.setTo(this.connection.getServiceName());
		Map<String, String> map = new HashMap<String, String>();
		map.put("groupid", groupID);
		rpc.setAttributes(map);
		// Create a packet filter to listen for a RPC return value.
		AndFilter typeFilter = new AndFilter(new PacketIDFilter(rpc.getPacketID()), new PacketTypeFilter(IQ.class));
		PacketCollector collector = this.connection.createPacketCollector(typeFilter);
		IQ result;
		try {
			// Send the RPC request to the server.
			this.connection.sendPacket(rpc);
			// Wait for a result up to the configured reply timeout.
			result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		} finally {
			// Stop queuing results
			collector.cancel();
		}
		if (result == null) {
			throw new XMPPException("No response from server.");
		}
		if (result.getType() == IQ.Type.ERROR) {
			throw new XMPPException(result.getError());
		} else {
			return getDeleteGroupResult(result.toXML());
		}
	}
	
	/**
	 * @param xmlResult
	 * @return the parsed response
	 */
	private GroupResponseDTO getDeleteGroupResult(String xmlResult) {
		return getUpdateResult(xmlResult);
	}
	
	/**
	 * Exit Group.
	 * 
	 * @param groupID
	 * @param jabberID
	 * @return {@link GroupResponseDTO}
	 * @throws XMPPException
	 */
	public GroupResponseDTO exitGroup(String groupID, String jabberID) throws XMPPException {
		CryptallExitGroupIQ rpc = new CryptallExitGroupIQ();
		rpc.setType(IQ.Type.SET);
		rpc.setTo(this.connection.getServiceName());
		// The exiting member's JID is sent as the from address of the request.
		rpc.setFrom(jabberID);
		Map<String, String> map = new HashMap<String, String>();
		map.put("groupid", groupID);
		rpc.setAttributes(map);
		// Create a packet filter to listen for a RPC return value.
		AndFilter typeFilter = new AndFilter(new PacketIDFilter(rpc.getPacketID()), new PacketTypeFilter(IQ.class));
		PacketCollector collector = this.connection.createPacketCollector(typeFilter);
		IQ result;
		try {
			// Send the RPC request to the server.
			this.connection.sendPacket(rpc);
			// Wait for a result up to the configured reply timeout.
			result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		} finally {
			// Stop queuing results
			collector.cancel();
		}
		if (result == null) {
			throw new XMPPException("No response from server.");
		}
		if (result.getType() == IQ.Type.ERROR) {
			throw new XMPPException(result.getError());
		} else {
			return getExitGroupResult(result.toXML());
		}
	}
	
	/**
	 * Exit replies are read like update replies: groupid and status only.
	 */
	private GroupResponseDTO getExitGroupResult(String xmlResult) {
		return getUpdateResult(xmlResult);
	}
}
