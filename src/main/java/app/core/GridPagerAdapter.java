/*
 * Pages a flat list of strings across a ViewPager, 21 per page. Each page inflates the
 * contact_grid layout, and its GridView gets a ContactGridAdapter fed that page's slice, the page
 * index and the shared callback. The pager sizes itself from getCount. It then has instantiateItem
 * build and attach a page view, and destroyItem detach it. The returned view itself is the page
 * key compared in isViewFromObject.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

public class GridPagerAdapter extends PagerAdapter
{
   private static final int ITEMS_PER_PAGE = 21;
   
   Context context;
   ArrayList<String> items;
   ContactGridAdapter.GridCallback listener;
   
   public GridPagerAdapter(final Context context, final ArrayList<String> items,
      final ContactGridAdapter.GridCallback listener)
   {
      this.items = items;
      this.context = context;
      this.listener = listener;
   }
   
   @Override
   public int getCount()
   {
      // Rounds up so a partial last page still counts: 43 items give ceil(43/21.0) = 3 pages, and
      // an empty list gives 0.
      return (int)Math.ceil(items.size() / (double)ITEMS_PER_PAGE);
   }
   
   @Override
   public Object instantiateItem(final View collection, final int index)
   {
      final int startPosition = index * ITEMS_PER_PAGE;
      final ArrayList<String> itemSet = new ArrayList<String>();
      // Stops at the list end, so page 2 of 43 items holds only items 42 and 43 (indexes 42 to
      // 42).
      for (int i = startPosition; i < startPosition + ITEMS_PER_PAGE && i < items.size(); i++)
         itemSet.add(items.get(i));
      
      // The context passed to the constructor must be an Activity, or this cast throws.
      final LayoutInflater inflater =
         (LayoutInflater)((Activity)context).getLayoutInflater();
      final View view = inflater.inflate(R.layout.contact_grid, null);
      final GridView grid = (GridView)view.findViewById(R.id.grid);
      final ContactGridAdapter gridAdapter =
         new ContactGridAdapter(context.getApplicationContext(), itemSet, index,
            listener);
      grid.setAdapter(gridAdapter);
      
      ((ViewPager)collection).addView(view);
      return view;
   }
   
   @Override
   public void destroyItem(final View collection, final int position, final Object view) {
      ((ViewPager) collection).removeView((View) view);
   }

   @Override
   public boolean isViewFromObject(final View arg0, final Object arg1) {
      return arg0.equals(arg1);
   }

}
