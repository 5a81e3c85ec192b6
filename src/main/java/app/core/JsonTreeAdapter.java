/*
 * Bridges tree-style serializers and deserializers into Gson's streaming TypeAdapter. A factory
 * matches a requested type either by exact token or by raw-class hierarchy, and builds an adapter
 * that parses the stream into a JsonElement for the deserializer or writes the serializer's tree
 * out. When one direction has no callback, that direction goes to the next Gson adapter for the
 * type, which is looked up lazily. Deserializer failures other than AppBaseException are wrapped
 * in one.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class JsonTreeAdapter<T> extends TypeAdapter<T> {

    private final TreeSerializer<T> serializer;
    private final TreeDeserializer<T> deserializer;
    private final Gson gson;
    private final TypeToken<T> typeToken;
    private final TypeAdapterFactory factory;

    /**
     * Looked up on first use and then cached; it stays null when both directions are handled by
     * the tree callbacks.
     */
    private TypeAdapter<T> delegateAdapter;

    private JsonTreeAdapter(final TreeSerializer<T> serializer, final TreeDeserializer<T> deserializer,
                            final Gson gson, final TypeToken<T> typeToken, final TypeAdapterFactory factory) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.factory = factory;
    }

    private TypeAdapter<T> getDelegate() {
        final TypeAdapter<T> d = delegateAdapter;
        // Passing this adapter's own factory makes Gson skip it and return the next matching
        // adapter, so the delegate is never this adapter again.
        return d == null ? delegateAdapter = gson.getDelegateAdapter(factory, typeToken) : d;
    }

    /**
     * matchExactType is false, so only a requested token equal to exactType matches, not merely
     * one with the same raw class.
     */
    public static TypeAdapterFactory newFactory(final TypeToken<?> exactType, final Object typeAdapter) {
        return new SingleTypeAdapterFactory(typeAdapter, exactType, false, null);
    }

    public static TypeAdapterFactory newFactoryForSubtypes(final TypeToken<?> superClass, final Object typeAdapter) {
        // Any type whose raw class is the raw class of the token, or a subclass of it, matches.
        return new SingleTypeAdapterFactory(typeAdapter, null, false, superClass.getRawType());
    }

    @Override
    public T read(final JsonReader in) throws IOException {
        if (deserializer == null) return getDelegate().read(in);
        final JsonElement value = Streams.parse(in);
        // A JSON null yields null without calling the deserializer.
        if (value.isJsonNull()) return null;
        try {
            return deserializer.deserialize(value, typeToken.getType(), gson);
        } catch (final AppBaseException ex) {
            throw ex;
        } catch (final Exception ex) {
            throw new AppBaseException(ex);
        }
    }

    @Override
    public void write(final JsonWriter out, final T value) throws IOException {
        if (serializer == null) {
            getDelegate().write(out, value);

        } else if (value == null) {
            // A null value is written as JSON null without calling the serializer.
            out.nullValue();

        } else {
            final JsonElement tree = serializer.serialize(value, typeToken.getType(), gson);
            Streams.write(tree, out);
        }
    }

    /**
     * A single-type adapter factory for types with a '{@code typeAdapter}' as the serializer,
     * deserializer or both.
     */
    static class SingleTypeAdapterFactory implements TypeAdapterFactory {
        private final TypeToken<?> typeToken;
        private final boolean matchExactType;
        private final TreeDeserializer<?> deserializer;
        private final TreeSerializer<?> serializer;
        private final Class<?> hierarchyType;

        private SingleTypeAdapterFactory(final Object typeAdapter, final TypeToken<?> typeToken, final boolean matchExactType, final Class<?> hierarchyType) {
            // One object may implement both interfaces; each role is picked up independently.
            this.serializer = typeAdapter instanceof TreeSerializer ? (TreeSerializer) typeAdapter : null;
            this.deserializer = typeAdapter instanceof TreeDeserializer ? (TreeDeserializer) typeAdapter : null;
            // Throws IllegalArgumentException when the object is neither a serializer nor a
            // deserializer.
            $Gson$Preconditions.checkArgument(serializer != null || deserializer != null);
            this.typeToken = typeToken;
            this.matchExactType = matchExactType;
            this.hierarchyType = hierarchyType;
        }

        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            // With a hierarchy factory for Number, a request for Integer passes isAssignableFrom
            // and gets an adapter, while String gets null and Gson moves on to its next factory.
            return (typeToken != null ? typeToken.equals(type) || (matchExactType && typeToken.getType() == type.getRawType())
                    : hierarchyType.isAssignableFrom(type.getRawType()))
                    ? new JsonTreeAdapter<T>((TreeSerializer<T>) serializer, (TreeDeserializer<T>) deserializer, gson, type, this) : null;
        }
    }

}
