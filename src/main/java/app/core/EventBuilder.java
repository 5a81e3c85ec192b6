/*
 * Base for typed event builders: subclasses name the event type and fill predefinedAttributes,
 * which is built with the inherited validator. toString joins type, predefined and custom
 * attributes into a JSON-like string.
 */
package app.core;

import java.util.Map;

public abstract class EventBuilder<T extends EventBuilder> extends AttributeBuilder<T> {
    final JsonObjectBuilder predefinedAttributes = new JsonObjectBuilder(this.validator);

    abstract String getEventType();

    Map<String, Object> getPredefinedAttributes() {
        return this.predefinedAttributes.values;
    }

    @Override
    public String toString() {
        return "{type:\"" + getEventType() + "\", " + "predefinedAttributes" + ":" + this.predefinedAttributes + ", " + "customAttributes" + ":" + this.customAttributes + "}";
    }
}
