/*
 * Plain mutable holder for one contact or group entry: person fields (first and last name, phone,
 * email, title, label), a display name that getDescription also returns, a list position, a
 * timestamp and a member list of ContactItemDTO with a separate size count. Getters return fields
 * exactly as set, with no checks, and setContacts keeps the caller's list reference, so later
 * changes to that list show through getContacts.
 */
package app.core;

import com.aldenex.crosscutting.data.ContactItemDTO;

import java.util.List;

public class ContactInfo2 {

    private String firstName;
    private String lastName;
    private String phone;
    private String email;
    private  String label;
    /**
     * Stays 0 until setPosition is called.
     */
    private int position;
    private String name;
    private  String title;

    /**
     * Boxed Long, so an unset timestamp reads back as null and unboxing it then throws
     * NullPointerException.
     */
    private Long timestamp;
    private List<ContactItemDTO> contacts;
    /**
     * Stored on its own, not computed from contacts; setContacts leaves it unchanged, so callers
     * must keep the two in step.
     */
    private int size;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    /**
     * The group description, which the group records keep in name (see GroupActionManager).
     */
    public String getDescription() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ContactItemDTO> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactItemDTO> contacts) {
        this.contacts = contacts;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

}
