package com.aldenex.crosscutting.data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDTOTest {

	@Test
	public void aMessageWithoutPayloadCrossesAParcel() {
		MessageDTO message = new MessageDTO();
		message.setMessageId("42");
		message.setBody("hi");
		message.setTimestamp(1L);
		message.setDeliveredAt(2L);
		Parcel parcel = Parcel.obtain();
		message.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		MessageDTO read = MessageDTO.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("42", read.getMessageId());
		assertEquals("hi", read.getBody());
		assertEquals(0, read.getPayload().length);
	}
}
