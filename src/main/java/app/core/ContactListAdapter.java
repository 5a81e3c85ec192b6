/*
 * Turns a list of contact DTOs into list rows with a name, detail text, avatar and status dot, and
 * filters them by substring on the jabber id. The constructor builds a helper object reflectively,
 * from a class returned by ClassLookup, and getView later uses that helper to fetch per-group
 * info. Further formatting in getView goes through reflective static calls. contacts holds what is
 * currently shown, while filteredContacts keeps the unfiltered copy, so each filter pass searches
 * the full list rather than the previous result. Positions index the current contacts list, and
 * disabledIds is matched against group names.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldenex.crosscutting.data.ContactItemDTO;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter implements Filterable {
    private final Serializable helper;
    /**
     * The list currently displayed. Each filter publish replaces it, so counts, ids and positions
     * follow the latest filter result.
     */
    private List<ContactItemDTO> contacts;
    /**
     * Copy of the list given to the constructor. Filtering reads this list, never the narrowed
     * contacts.
     */
    private List<ContactItemDTO> filteredContacts;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Group names whose rows are drawn with the disabled colors. setDisabledIds replaces this list
     * as a whole; it does not merge into it.
     */
    private ArrayList<String> disabledIds = new ArrayList();
    /**
     * Created lazily by getFilter and then reused.
     */
    private ContactFilter filter;

    /**
     * Declares Throwable because reflective failures are unwrapped and their cause is rethrown
     * as-is.
     */
    public ContactListAdapter(Context context, List<ContactItemDTO> contacts) throws Throwable {
        this.context = context;
        this.contacts = contacts;
        this.filteredContacts = new ArrayList(this.contacts);
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Serializable createdHelper;
        try {
            // Looks up a constructor taking a Context on the class returned by ClassLookup and
            // calls it with this adapter's context. The result is kept as helper for the per-row
            // lookups in getView.
            Constructor constructor = ((Class) ClassLookup.invokeInstance(0, 3, '\0')).getDeclaredConstructor(Context.class);
            createdHelper = (Serializable) constructor.newInstance(this.context);
        } catch (Throwable e) {
            // Reflection wraps the real failure; rethrow the underlying cause
            throw e.getCause();
        }
        this.helper = createdHelper;
    }

    /**
     * Counts the current, possibly filtered, list rather than the unfiltered copy.
     */
    @Override
    public int getCount() {
        return this.contacts.size();
    }

    public ContactItemDTO getContact(int position) {
        return (ContactItemDTO)this.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can refer to a different contact after a filter
        // narrows the list.
        return (long)position;
    }

    /**
     * Reuses convertView through its ViewHolder tag, then picks one of three layouts by
     * subscription code. Codes 604, 605 and 607 show a phone-style line; 603 and 606 show a
     * default avatar with an offline dot; any other code loads the avatar file, a presence dot and
     * a status line. Throwables from reflection are rethrown unchecked through rethrow, because
     * getView cannot declare them.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            View view = convertView;
            ContactItemDTO contact = this.getContact(position);
            if(convertView == null) {
                holder = new ContactListAdapter.ViewHolder();
                view = this.inflater.inflate(R.layout.member_picker_item, (ViewGroup)null);
                holder.nameView = (TextView)view.findViewById(R.id.member_name);
                holder.detailView = (TextView)view.findViewById(R.id.member_detail);
                // Style 2 is Typeface.ITALIC, applied to the default family because the typeface
                // argument is null.
                holder.detailView.setTypeface((Typeface)null, 2);
                holder.avatarView = (ImageView)view.findViewById(R.id.member_avatar);
                holder.statusView = view.findViewById(R.id.member_status);
                holder.badgeView = (TextView)view.findViewById(R.id.member_badge);
                holder.subtitleView = (TextView)view.findViewById(R.id.member_subtitle);
                holder.badgeContainer = (RelativeLayout)view.findViewById(R.id.member_badge_container);
                holder.rowContainer = (RelativeLayout)view.findViewById(R.id.member_row);
                view.setTag(holder);
            } else {
                holder = (ContactListAdapter.ViewHolder)convertView.getTag();
            }

            holder.nameView.setText(contact.getJabberId());
            // These four views are hidden on every bind, including recycled rows, so visibility
            // left over from an earlier contact does not carry over.
            holder.subtitleView.setVisibility(View.GONE);
            holder.badgeContainer.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);
            String avatarDir;
            String avatarPath;
            File imgFile;
            if(contact.getSubscription().intValue() != 604 && contact.getSubscription().intValue() != 607 && contact.getSubscription().intValue() != 605) {
                if(contact.getSubscription().intValue() != 603 && contact.getSubscription().intValue() != 606) {
                    // The avatar directory is read reflectively from a static field of a class
                    // returned by ClassLookup.
                    avatarDir = (String)((Class) ClassLookup.invokeInstance(51, 3, '\0')).getField("\u0971\u02bd").get((Object)null);
                    // The file name is the part of the group name before the first '@', plus
                    // ".png". For example, group "user42@host" with directory d gives
                    // d/user42.png.
                    avatarPath = avatarDir + File.separator + contact.getGroupName().split("@")[0] + ".png";
                    imgFile = new File(avatarPath);
                    holder.avatarView.setVisibility(View.VISIBLE);
                    // Without a file on disk, the row shows the default group avatar background
                    // and clears the image, so a recycled row does not keep an earlier picture.
                    if(imgFile.exists()) {
                        Drawable  d = Drawable.createFromPath(avatarPath);
                        holder.avatarView.setBackgroundResource(R.drawable.avatar_frame_background);
                        holder.avatarView.setImageDrawable(d);
                    } else {
                        holder.avatarView.setBackgroundResource(R.drawable.default_group_avatar);
                        holder.avatarView.setImageDrawable((Drawable)null);
                    }

                    // A null website gives idle. Code 601 with a website starting "Available"
                    // gives online only when the phone also starts with lowercase "available", and
                    // idle otherwise. Everything else gives offline. Both prefix checks are
                    // case-sensitive and differ in case from each other.
                    String ci = contact.getWebsite();
                    if(ci == null) {
                        holder.statusView.setBackgroundResource(R.drawable.dot_idle_2x);
                    } else if(contact.getSubscription().intValue() == 601 && ci.startsWith("Available")) {
                        if(contact.getPhone() != null && contact.getPhone().startsWith("available")) {
                            holder.statusView.setBackgroundResource(R.drawable.dot_online_2x);
                        } else {
                            holder.statusView.setBackgroundResource(R.drawable.dot_idle_2x);
                        }
                    } else {
                        holder.statusView.setBackgroundResource(R.drawable.dot_offline_2x);
                    }

                    String groupName = contact.getGroupName();
                    ContactInfo3 info;
                    try {
                        // Calls a method on the helper reflectively with the group name to get a
                        // ContactInfo3. A null display name falls back to the member_no_status
                        // string.
                        info = (ContactInfo3) ((Method) ((Class) ClassLookup.invokeInstance(0, 3, '\0')).getMethod("\u02cb", new Class[]{String.class})).invoke(this.helper, new Object[]{groupName});
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if(info.getDisplayName() == null) {
                        holder.detailView.setText(this.context.getResources().getString(R.string.member_no_status));
                    } else {
                        Context displayContext = this.context;
                        String displayName = info.getDisplayName();

                        CharSequence formattedName;
                        try {
                            // Passes the context and display name to a static formatter found
                            // reflectively, and shows the returned CharSequence unchanged.
                            formattedName = (CharSequence)((Method)((Class)ClassLookup.invokeInstance(75, 3, '\0')).getMethod("\u02ce", new Class[]{Context.class, CharSequence.class})).invoke((Object)null, new Object[]{displayContext, displayName});
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        holder.detailView.setText(formattedName);
                    }
                } else {
                    holder.avatarView.setVisibility(View.VISIBLE);
                    holder.avatarView.setBackgroundResource(R.drawable.default_group_avatar);
                    holder.avatarView.setImageDrawable((Drawable)null);
                    holder.statusView.setBackgroundResource(R.drawable.dot_offline_2x);
                    holder.detailView.setText(this.context.getResources().getString(R.string.member_no_status));
                }
            } else {
                // INVISIBLE rather than GONE keeps the avatar's space, so these rows stay aligned
                // with the rows that show an avatar.
                holder.avatarView.setVisibility(View.INVISIBLE);
                TextView detailView = holder.detailView;
                StringBuilder builder = (new StringBuilder()).append("+");

                String groupName = contact.getGroupName();
                String formattedNumber;
                try {
                    // The number text comes from a static reflective call on the group name and is
                    // shown with a leading '+'.
                    formattedNumber = (String)((Method)((Class)ClassLookup.invokeInstance(75, 3, '\0')).getMethod("\u0971", new Class[]{String.class})).invoke((Object)null, new Object[]{groupName});
                } catch (Throwable e) {
                    throw e.getCause();
                }
                detailView.setText(builder.append(formattedNumber).toString());
                holder.statusView.setBackgroundResource(R.drawable.dot_not_member);
            }

            // Colors are set in both branches because rows are recycled; setting only the disabled
            // case would leave grey colors on reused enabled rows.
            if(!this.isEnabled(position)) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.disabled_contact_text));
                holder.detailView.setTextColor(context.getResources().getColor(R.color.disabled_contact_text));
                holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.disabled_background));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.list_name));
                holder.detailView.setTextColor(context.getResources().getColor(R.color.list_name));
                holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.enabled_background));
            }

            return view;
        } catch (Throwable e) {
            // rethrow never returns normally; the throw statement only lets getView type-check
            // without a return value here.
            throw rethrow(e);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, and does not notify observers, so the
     * change appears on the next redraw.
     */
    public void setDisabledIds(ArrayList<String> disabledIds) {
        this.disabledIds = disabledIds;
    }

    @Override
    public boolean isEnabled(int position) {
        // Matches by group name, so every row sharing a disabled group name is disabled.
        return !this.disabledIds.contains(((ContactItemDTO)this.contacts.get(position)).getGroupName());
    }

    @Override
    public Object getItem(int position) {
        return this.getContact(position);
    }

    @Override
    public Filter getFilter() {
        // Lazy creation means one filter instance, and therefore one lock, serves all filter
        // calls.
        if(this.filter == null) {
            this.filter = new ContactListAdapter.ContactFilter();
        }

        return this.filter;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable escape without a throws clause at the
        // call site, because T is inferred as an unchecked type there.
        throw (T) thrown;
    }

    /**
     * Caches a row's child views on the row's tag, so binding a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView nameView;
        TextView detailView;
        public ImageView avatarView;
        public View statusView;
        TextView badgeView;
        TextView subtitleView;
        RelativeLayout badgeContainer;
        public RelativeLayout rowContainer;

        ViewHolder() {
        }
    }

    class ContactFilter extends Filter {
        /**
         * Guards the rebuild and the full copy of filteredContacts made by this filter.
         */
        private Object lock;

        private ContactFilter() {
            this.lock = new Object();
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Rebuilds the unfiltered copy from the current contacts when it is null.
            if(ContactListAdapter.this.filteredContacts == null) {
                synchronized(this.lock) {
                    ContactListAdapter.this.filteredContacts = new ArrayList(ContactListAdapter.this.contacts);
                }
            }

            // A non-empty constraint is lowercased and matched anywhere in the lowercased jabber
            // id, not only at the start. For example, "ob" matches "Bob@host". A null or empty
            // constraint returns a copy of the whole unfiltered list.
            if(prefix != null && prefix.length() != 0) {
                prefix = prefix.toString().toLowerCase();
                List ids = ContactListAdapter.this.filteredContacts;
                int count = ids.size();
                ArrayList newValues = new ArrayList(count);

                for(int valuesCount = 0; valuesCount < count; ++valuesCount) {
                    ContactItemDTO filteredIds = (ContactItemDTO)ids.get(valuesCount);
                    if(filteredIds.getJabberId().toLowerCase().contains(prefix)) {
                        newValues.add(filteredIds);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            } else {
                synchronized(this.lock) {
                    ArrayList allContacts = new ArrayList(ContactListAdapter.this.filteredContacts);
                    results.values = allContacts;
                    results.count = allContacts.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null values give an empty list, so getCount and getContact never see a null list.
            if(results.values != null) {
                ContactListAdapter.this.contacts = (ArrayList)results.values;
            } else {
                ContactListAdapter.this.contacts = new ArrayList();
            }

            // An empty result invalidates the data set instead of reporting a change.
            if(results.count > 0) {
                ContactListAdapter.this.notifyDataSetChanged();
            } else {
                ContactListAdapter.this.notifyDataSetInvalidated();
            }

        }
    }
}
