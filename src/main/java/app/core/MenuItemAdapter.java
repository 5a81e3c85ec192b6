/*
 * Binds a list of MenuItem2 entries to drawer_list_item rows, each showing an icon and a title,
 * for an adapter-backed list view. The count, items and ids are all read from the list passed to
 * the constructor, which the adapter keeps by reference.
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

public class MenuItemAdapter extends BaseAdapter {

    Context context;
    List<MenuItem2> items;

    public MenuItemAdapter(Context context, List<MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View v = view;
        // A recycled row is reused as given; a new row is inflated only when none is offered, so
        // scrolling does not build a view per item.
        if(v == null){
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.drawer_list_item, null);
        }

        ImageView icon = (ImageView)v.findViewById(R.id.icon);
        TextView title = (TextView)v.findViewById(android.support.design.R.id.title);

        // The row's icon and title are set again on every call because a recycled view still shows
        // the previous item's data.
        MenuItem2 rowItem = items.get(position);

        icon.setImageResource(rowItem.getIconResId());
        title.setText(rowItem.getTitle());

        return v;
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
        // The id is the index of the first equal element, so with duplicate items a later row gets
        // an earlier row's id; for distinct items it equals position.
        return items.indexOf(getItem(position));
    }
}
