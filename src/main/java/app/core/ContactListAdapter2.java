/*
 * Binds a list of ContactItemDTO objects to list rows, each showing a name, an avatar, a subtitle
 * and a presence dot. getView builds a row or reuses one, then fills it from the contact at that
 * position. The avatar folder and the address formatter are both obtained by reflection through
 * ClassTable.lookup. The presence dot combines the contact's website string with the application's
 * Roster. updateContact edits the shared list in place.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldenex.AldenexApplication;
import com.aldenex.R;
import com.aldenex.crosscutting.data.ContactItemDTO;

import java.io.File;
import java.util.List;

import org.jivesoftware.smack.Roster;

public class ContactListAdapter2 extends BaseAdapter {
    private Context context;
    private List<ContactItemDTO> contacts;

    /**
     * Holds a row's child views in the row's tag, so a reused row needs no findViewById calls.
     */
    static class ViewHolder {
        TextView nameView;
        TextView subtitleView;
        ImageView avatarView;
        ImageView badgeView;
        View presenceView;

        private ViewHolder() {}
    }

    public ContactListAdapter2(final Context context, final List<ContactItemDTO> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(final int position) {
        return getContact(position);
    }

    public ContactItemDTO getContact(final int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so ids change whenever contacts are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View rowView, final ViewGroup parent) {

        final ContactItemDTO contact = getContact(position);
        ViewHolder viewHolder = null;

        // Inflating with attach=true puts the layout's children inside a new LinearLayout wrapper,
        // which getView later relies on when it casts reused rows.
        if (rowView == null) {
            rowView = new LinearLayout(context);
            final LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi.inflate(R.layout.contact_list_item, (LinearLayout) rowView, true);

            viewHolder = new ViewHolder();

            viewHolder.subtitleView = (TextView) rowView.findViewById(R.id.contactSubtitleView);
            viewHolder.subtitleView.setTypeface(null, Typeface.ITALIC);

            viewHolder.presenceView = rowView.findViewById(R.id.presenceView);
            viewHolder.nameView = (TextView) rowView.findViewById(R.id.contactNameView);
            viewHolder.avatarView = (ImageView) rowView.findViewById(R.id.contactAvatarView);
            viewHolder.badgeView = (ImageView) rowView.findViewById(R.id.contactBadgeView);
            rowView.setTag(viewHolder);
        }
        else {
            // A reused row must have been built by this adapter, because its tag is cast straight
            // to ViewHolder.
            viewHolder = (ViewHolder) ((LinearLayout) rowView).getTag();
        }

        viewHolder.nameView.setText(contact.getJabberId());

        // The avatar folder is read reflectively from a static field.
        final String avatarFolder;
        try {
            // The folder comes from a static field of the class returned by ClassTable.lookup, and
            // any reflection failure is rethrown unchecked.
            avatarFolder = (String) ((Class) ClassTable.lookup(51, 3, '\0')).getField("\u0971\u02bd").get(null);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        // The file name is taken from the presence value, so folder "/a" and presence "p" give
        // "/a/p.png".
        final String avatarFilePath = avatarFolder + File.separator + contact.getPresence() + ".png";
        final File f = new File(avatarFilePath);
        // The avatar file is used only when it exists and subscription equals 601. Every other
        // case sets the default image, which also clears the avatar a reused row still holds.
        if (f.exists() && contact.subscription == 601) {
            final Drawable avatar = Drawable.createFromPath(avatarFilePath);
            viewHolder.avatarView.setImageDrawable(avatar);
        }
        else {
            viewHolder.avatarView.setImageResource(R.drawable.default_avatar_image);
        }

        if (contact.getAddress() != null && !contact.getAddress().equals("")) {
            final CharSequence formattedAddress;
            try {
                // The static formatter is called with the context and the address. The catch
                // rethrows the exception's cause, which for an InvocationTargetException is the
                // exception the formatter itself threw.
                formattedAddress = (CharSequence) ((Class) ClassTable.lookup(75, 3, '\0'))
                        .getMethod("\u02ce", Context.class, CharSequence.class)
                        .invoke(null, context, contact.getAddress());
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
            viewHolder.subtitleView.setText(formattedAddress);
        }
        else if (contact.getAddress() == null || contact.getAddress().equals("")) {
            viewHolder.subtitleView.setText(this.context.getResources().getString(R.string.loading_location));
        }

        final Roster roster = ((AldenexApplication)this.context.getApplicationContext()).getRoster();

        final String bitStatus = contact.getWebsite();
        // A null website or roster gives the idle dot. A website starting with "Available" checks
        // the roster's presence for the contact's group name: "available" gives the online dot and
        // anything else gives idle. Any other website value gives the offline dot.
        if (bitStatus != null && roster != null) {
            if (bitStatus.startsWith("Available")) {
                final String adiumStatus = roster.getPresence(contact.getGroupName()).getType().toString();
                if (adiumStatus != null && adiumStatus.startsWith("available")) {
                    viewHolder.presenceView.setBackgroundResource(R.drawable.dot_online_2x);
                }
                else {
                    viewHolder.presenceView.setBackgroundResource(R.drawable.dot_idle_2x);
                }
            }
            else {
                viewHolder.presenceView.setBackgroundResource(R.drawable.dot_offline_2x);
            }
        }
        else {
            viewHolder.presenceView.setBackgroundResource(R.drawable.dot_idle_2x);
        }

        return rowView;
       }

    /**
     * Only the first contact whose group name equals name is changed. The adapter does not notify
     * its views, so callers must request a redraw themselves.
     */
    public void updateContact(final String name, final String address, final String phone, final String website) {
        for(ContactItemDTO contactItem : contacts) {
            if (contactItem.getGroupName().equals(name)) {
                contactItem.setAddress(address);
                contactItem.setPhone(phone);
                contactItem.setWebsite(website);
                break;
            }
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Generic erasure lets a checked exception pass through undeclared. The RuntimeException
        // return type lets callers write "throw sneakyThrow(e)" so the compiler sees the branch
        // end.
        throw (T) thrown;
    }
}
