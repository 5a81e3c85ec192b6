package app.core;

/**
 * Base of the event builders: a validator and the event's custom attributes.
 *
 * @param <T> the builder's own type
 */
public abstract class AttributeBuilder<T extends AttributeBuilder> {

    final Validator validator = new Validator();

    final JsonObjectBuilder customAttributes = new JsonObjectBuilder(validator);
}
