package app.core;

import android.os.Parcel;

import com.facebook.share.model.ShareModel;

/**
 * Builder for share models that can be initialized from a parcel or from an existing model.
 *
 * @param <P> The type of model built.
 * @param <E> The type of builder.
 */
public interface ShareModelCreator<P extends ShareModel, E extends ShareModelCreator>
        extends ResultProvider<P, E> {

    /**
     * Reads from the parcel and initializes the builder.
     *
     * @param in The parcel to read from.
     * @return The builder.
     */
    E createFromParcel(Parcel in);

    /**
     * Reads from another model and initializes the builder.
     *
     * @param model The model to copy.
     * @return The builder.
     */
    E createFromModel(P model);
}
