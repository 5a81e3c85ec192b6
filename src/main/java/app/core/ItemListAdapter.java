/*
 * Binds a list of MenuItem rows into an Android list view, with each row showing the item's icon
 * resource and title. The adapter keeps a reference to the caller's list rather than a copy, so
 * count, item and id lookups all read that same list.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {
    Context context;
    List<MenuItem> items;

    public ItemListAdapter(Context context, List<MenuItem> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses the recycled row view when one is passed in, and inflates item_broadcast_menu
        // only when there is none.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=mInflater.inflate(R.layout.item_broadcast_menu,null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imag_broadcast_menu);
        TextView txtTitle=(TextView)convertView.findViewById(R.id.text_broadcast_menu_desc);

        MenuItem row_pos = items.get(position);

        imageView.setImageResource(row_pos.getIconResId());
        txtTitle.setText(row_pos.getTitle());

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the index of the first equal item, so duplicates share an id; for example, equal
        // items at positions 1 and 3 both get id 1.
        return items.indexOf(getItem(position));
    }

}
