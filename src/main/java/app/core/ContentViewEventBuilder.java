/*
 * Builds a content-view event by storing content name, type, id and rating in the inherited
 * predefinedAttributes. Each setter returns this so calls can be chained, and getEventType
 * supplies the type string that EventBuilder.toString prints.
 */
package app.core;

public class ContentViewEventBuilder extends EventBuilder<ContentViewEventBuilder> {
    static final String KEY_CONTENT_NAME = "contentName";
    static final String KEY_CONTENT_TYPE = "contentType";
    static final String KEY_CONTENT_ID = "contentId";
    static final String KEY_RATING = "rating";
    static final String EVENT_TYPE = "rating";

    public ContentViewEventBuilder setContentName(String name) {
        this.predefinedAttributes.putString("contentName", name);
        return this;
    }

    public ContentViewEventBuilder setContentType(String type) {
        this.predefinedAttributes.putString("contentType", type);
        return this;
    }

    public ContentViewEventBuilder setContentId(String id) {
        this.predefinedAttributes.putString("contentId", id);
        return this;
    }

    /**
     * The rating goes through putNumber rather than putString, so it is stored as a number, not
     * text.
     */
    public ContentViewEventBuilder setRating(int rating) {
        this.predefinedAttributes.putNumber("rating", rating);
        return this;
    }

    @Override
    String getEventType() {
        return "rating";
    }
}
