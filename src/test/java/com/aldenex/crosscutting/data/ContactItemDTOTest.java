package com.aldenex.crosscutting.data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactItemDTOTest {

	@Test
	public void aContactWithoutSubscriptionCrossesAParcel() {
		ContactItemDTO contact = new ContactItemDTO();
		contact.setGroupName("alice@xmpp.example");
		contact.setJabberId("Alice");
		Parcel parcel = Parcel.obtain();
		contact.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		ContactItemDTO read = ContactItemDTO.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("alice@xmpp.example", read.getGroupName());
		assertEquals("Alice", read.getJabberId());
		assertEquals(Integer.valueOf(0), read.getSubscription());
	}
}
