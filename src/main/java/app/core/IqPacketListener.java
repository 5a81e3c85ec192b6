/*
 * Acts as one shared Smack packet listener. On every packet it cancels and then starts the
 * application's message sync worker. For packets whose XML contains "9020" or "msgtype", it pulls
 * out the msgid, status and msgtype values. When a msgid was found, it starts the send service
 * with an acknowledgement intent. getInstance must have been given a non-null context before
 * packets arrive, because handlePacket reads the static appContext it stores.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aldenex.AldenexApplication;
import com.aldenex.modules.chatwindow.SendMessageDTOService;

import java.io.IOException;
import java.io.StringReader;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IqPacketListener implements PacketListener{

	protected IqPacketListener(){}

	private  static Context appContext;
	private  static IqPacketListener instance = null;
	private  static String logTag="IQPacketListener";

	public synchronized static IqPacketListener getInstance(Context context) {
		Log.d(logTag, "IQPacketListener constructor" + context);
		// A null context keeps the previously stored one, so the last non-null context passed in
		// is the one used.
		if(context!=null){
			appContext = context;
		}
		if(instance == null) {
			instance = new IqPacketListener();
		}
		return instance;
	}	

	@Override
	public void processPacket(Packet packet) {

		handlePacket(packet);

	}

	private void handlePacket(Packet packet)
	{
		String logStr = packet.toXML();
		Log.d(logTag,"IQ Packet Received: " + logStr);

		if(packet!=null){
			final AldenexApplication aldenexApp = (AldenexApplication) appContext.getApplicationContext();
			AldenexApplication.messageSyncWorker.cancel();

			final AldenexApplication aldenexApp2 = (AldenexApplication) appContext.getApplicationContext();
			AldenexApplication.messageSyncWorker.start();

		}

		if (logStr.contains("9020") || logStr.contains("msgtype"))
		{
			StringReader strReader = new StringReader(logStr);
			MessageResponse response = new MessageResponse();

			try {		
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();	
				parser.setInput(strReader);
				int eventType = parser.getEventType();
				// On a matching start tag, the parser steps once to the element's text and reads
				// it. The step at the end of the loop then moves past that text.
				while (eventType != XmlPullParser.END_DOCUMENT) {				
					String name = null;
					name = parser.getName();
					try{							
						if (eventType == XmlPullParser.START_TAG) {

							if("msgid".equals(name)){
								eventType = parser.next();
								response.setMessageId(parser.getText());
							}

							if("status".equals(name)){							
								eventType = parser.next();
								response.setStatus(Integer.valueOf(parser.getText()).intValue());								
							}
							if("msgtype".equals(name)){
								eventType = parser.next();
								response.setMsgType(Integer.valueOf(parser.getText()));
							}


						}


						eventType=parser.next();


					}catch(IOException e){
						// An I/O error on one event is printed, and the loop keeps going.
						e.printStackTrace();
					}
				}

			} catch (XmlPullParserException e) {		
				e.printStackTrace();
			}

			Log.d(logTag,"NC Message Response: MsgId - " + response.getMessageId() +" Status - " + response.getStatus());
			// The server's report on a sent message is its acknowledgement: the send service
			// takes the message off the queue.
			if (response.getMessageId() != null) {
				Intent ack = new Intent(appContext, SendMessageDTOService.class);
				ack.putExtra("INTENT_ACK_RECEIVED", true);
				ack.putExtra("INTENT_MESSAGE_GUID", response.getMessageId());
				appContext.startService(ack);
			}
		}

	}
}
