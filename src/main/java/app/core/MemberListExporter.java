package app.core;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.mag.dto.GroupMemberDTO;

public class MemberListExporter {

	private final Context context;

	public MemberListExporter(Context context) {
		this.context = context;
	}
	public String uploadMembers(List<GroupMemberDTO> list) throws Throwable {
		String prefix = (String) ((Class<?>) ReflectiveBootstrap.invokeInstance(51, 3, '\u0000')).getField("\u02BD\u141D").get(null);
		String name;
		try {
			name = (String) ((Class<?>) ReflectiveBootstrap.invokeInstance(75, 3, '\u0000')).getMethod("\u02CA", Context.class).invoke(null, context);
		} catch (Throwable e) {
			throw e.getCause();
		}
		String fileName = prefix + "." + name + ".xml";
		String xml = toXml(list);
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(fileName));
			writer.write(xml);
		} catch (IOException e) {
			throw new IOException();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String fileURL = uploadFile(fileName);
		File file = new File(fileName);
		if (file.exists())
			file.delete();
		return fileURL;
	}

	String uploadFile(String fileName) throws Throwable {
		S3Storage storage = XmppManager.getInstance(context).fetchCloudCredentials();
		if (storage == null) {
			throw new XMPPException();
		}
		
		ProfileImageManager imageManager = new ProfileImageManager(storage);
        String prefix = (String) ((Class<?>) ReflectiveBootstrap.invokeInstance(51, 3, '\u0000')).getField("\u02C8\u0971").get(null);
        String name;
        try {
        	name = (String) ((Class<?>) ReflectiveBootstrap.invokeInstance(75, 3, '\u0000')).getMethod("\u02CA", Context.class).invoke(null, context);
        } catch (Throwable e) {
        	throw e.getCause();
        }
        String uploadURL = imageManager.uploadImage(fileName, prefix + name + ".xml");
		return uploadURL;
	}

	String toXml(List<GroupMemberDTO> list) {
		StringBuilder builder = new StringBuilder();
		builder.append("<members>");
		if (list != null && list.size() > 0) {
			for (GroupMemberDTO member : list) {
				builder.append("<member>");
				builder.append("<jid>").append(member.jabberID).append("</jid>");
				builder.append("<privatekey>").append(member.privatekey).append(
						"</privatekey>");
				builder.append("</member>");
			}
		}
		builder.append("</members>");
		return builder.toString();
	}
}
