/*
 * A mutable holder for one contact's roster and display data, with a getter and setter per field
 * and no validation. The presence and status accessors share storage with groupName and jid, so
 * writing through one pair overwrites the other, and one object cannot hold both values at once.
 * Boxed fields stay null until set, while groupIndex and priority are primitives that default to
 * 0.
 */
package app.core;

public class ContactInfo {

    private String jid;
    private String groupName;
    /**
     * Null until set, so unboxing the getter's result to int throws NullPointerException.
     */
    private Integer presenceCode;
    private Integer rosterId;
    private Integer sortOrder;
    private String displayName;
    private String nickname;
    /**
     * Boxed Long, so null means never set rather than zero.
     */
    private Long lastSeen;
    private String avatarUrl;
    private Integer rank;
    private Integer subscriptionType;
    private Integer unreadCount;
    private String email;
    private String phone;
    private Integer flags;
    private Integer color;
    private String statusText;
    /**
     * A primitive, so it reads 0 when never set, unlike the boxed fields, which read null.
     */
    private int groupIndex;
    private String note;
    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getPresenceCode() {
        return presenceCode;
    }

    public void setPresenceCode(Integer presenceCode) {
        this.presenceCode = presenceCode;
    }

    public Integer getRosterId() {
        return rosterId;
    }

    public void setRosterId(Integer rosterId) {
        this.rosterId = rosterId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Integer getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(Integer subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getFlags() {
        return flags;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * The recent-chat list's names for two fields: the roster presence type ("available",
     * "unavailable") is kept in groupName, the contact's status ("Available", "Not Available") in
     * jid, which is where the list adapter reads them.
     */
    public String getPresence() {
        return groupName;
    }

    /**
     * Writes groupName, so any group name set earlier is replaced, and getGroupName afterwards
     * returns the presence.
     */
    public void setPresence(String presence) {
        this.groupName = presence;
    }

    public String getStatus() {
        return jid;
    }

    /**
     * Writes jid, so getJid afterwards returns this status text.
     */
    public void setStatus(String status) {
        this.jid = status;
    }
}
