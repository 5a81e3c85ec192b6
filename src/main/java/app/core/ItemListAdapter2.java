package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint( { "SimpleDateFormat" } )
public class ItemListAdapter2 extends BaseAdapter
{
    private List<ChatActionHandler> items;
    private final LayoutInflater inflater;
    private final Context context;
    private List<ContactInfo> entries = new ArrayList();
    private Serializable cacheImpl;
    private Serializable storeImpl;

    public ItemListAdapter2( Context context, List<ContactInfo> items ) throws Throwable
    {
        this.context = context;
        this.entries = items;
        this.inflater = ( LayoutInflater ) context.getSystemService( "layout_inflater" );
        try
        {
            cacheImpl = ( Serializable ) ( ( Class ) ClassLookup.invokeInstance( 0, 3, '\u0000' ) ).getDeclaredConstructor( new Class[] { Context.class } ).newInstance( new Object[] { this.context } );
        }
        catch ( Throwable e )
        {
            throw e.getCause();
        }
        try
        {
            storeImpl = ( Serializable ) ( ( Class ) ClassLookup.invokeInstance( 27, 3, '\u0000' ) ).getDeclaredConstructor( new Class[] { Context.class } ).newInstance( new Object[] { this.context } );
        }
        catch ( Throwable e )
        {
            throw e.getCause();
        }
    }

    public void setEntries( List<ContactInfo> entries )
    {
        this.entries = entries;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        try
        {
            View view = convertView;
            ContactInfo ce = this.getEntry( position );

            ViewHolder holder;
            if ( convertView == null )
            {
                holder = new ViewHolder();

                view = inflater.inflate( R.layout.chat_contact_item, null );

                holder.title = ( TextView ) view.findViewById( R.id.navigation_drawer_item_title );
                holder.subtitle = ( TextView ) view.findViewById( R.id.status );
                holder.subtitle.setTypeface( null, Typeface.ITALIC );
                holder.icon = ( ImageView ) view.findViewById( R.id.photo );
                holder.sizeLabel = ( TextView ) view.findViewById( R.id.size_counter_circle_number );
                holder.background = view.findViewById( R.id.background );
                holder.countLabel = ( TextView ) view.findViewById( R.id.counter_circle_number );
                holder.sizeContainer = ( RelativeLayout ) view.findViewById( R.id.size_counter_circle );

                view.setTag( holder );
            }
            else
                holder = ( ViewHolder ) convertView.getTag();

            items = loadItems( ce.getPresenceCode() );
            int itemCount = items.size();
            int msgCount = ce.getSortOrder();

            holder.title.setText( ce.getNote() );

            if ( ce.getPriority() == 604 || ce.getPriority() == 607 || ce.getPriority() == 605 )
            {
                holder.icon.setVisibility( View.INVISIBLE );
                String formatted;
                try
                {
                    formatted = ( String ) ( ( Class ) ClassLookup.invokeInstance( 75, 3, '\u0000' ) ).getMethod( "\u0971", String.class ).invoke( null, ce.getEmail() );
                }
                catch ( Throwable e )
                {
                    throw e.getCause();
                }
                holder.subtitle.setText( "+" + formatted );
                holder.background.setBackgroundResource( R.drawable.item_selector_highlighted );
            }
            else if ( ce.getPriority() == 603 || ce.getPriority() == 606 )
            {
                holder.icon.setVisibility( View.VISIBLE );
                holder.icon.setBackgroundResource( R.drawable.small_photo_default_overlay );
                holder.icon.setImageDrawable( null );
                holder.background.setBackgroundResource( R.drawable.item_selector_torevoke );
                holder.subtitle.setText( context.getResources().getString( R.string.status_not_available ) );
            }
            else
            {
                String photoPath;
                if ( ce.getEmail().split( "_" ).length > 1 )
                    photoPath = ( String ) ( ( Class ) ClassLookup.invokeInstance( 51, 3, '\u0000' ) ).getField( "\u0971\u02bd" ).get( null ) + File.separator + ce.getEmail().split( "_" )[ 1 ] + "_" + ( String ) ( ( Class ) ClassLookup.invokeInstance( 51, 3, '\u0000' ) ).getField( "\ua4f8\u02cf" ).get( null ) + ".png";
                else
                    photoPath = ( String ) ( ( Class ) ClassLookup.invokeInstance( 51, 3, '\u0000' ) ).getField( "\u0971\u02bd" ).get( null ) + File.separator + ce.getEmail().split( "@" )[ 0 ] + ".png";
                File cachedPhoto = new File( photoPath );

                holder.icon.setVisibility( View.VISIBLE );
                if ( cachedPhoto.exists() )
                {
                    Drawable drawable = Drawable.createFromPath( photoPath );
                    holder.icon.setBackgroundResource( R.drawable.small_photo_default );
                    holder.icon.setImageDrawable( drawable );
                }
                else
                {
                    holder.icon.setBackgroundResource( R.drawable.small_photo_default_overlay );
                    holder.icon.setImageDrawable( null );
                }

                String presence = ce.getJid();
                if ( presence != null || ce.getPriority() == 608 )
                {
                    if ( ce.getPriority() == 601 && presence.startsWith( "Available" ) )
                    {
                        if ( ce.getGroupName() != null && ce.getGroupName().startsWith( "available" ) )
                            holder.background.setBackgroundResource( R.drawable.item_selector_active );
                        else
                            holder.background.setBackgroundResource( R.drawable.item_selector_focused );
                    }
                    else
                        holder.background.setBackgroundResource( R.drawable.item_selector_torevoke );
                }
                else
                    holder.background.setBackgroundResource( R.drawable.item_selector_focused );

                ContactInfo3 ci;
                try
                {
                    ci = ( ContactInfo3 ) ( ( Class ) ClassLookup.invokeInstance( 0, 3, '\u0000' ) ).getMethod( "\u02cb", String.class ).invoke( cacheImpl, ce.getEmail() );
                }
                catch ( Throwable e )
                {
                    throw e.getCause();
                }
                if ( ci.getLabel() == null )
                    holder.subtitle.setText( context.getResources().getString( R.string.status_not_available ) );
                else
                {
                    CharSequence label;
                    try
                    {
                        label = ( CharSequence ) ( ( Class ) ClassLookup.invokeInstance( 75, 3, '\u0000' ) ).getMethod( "\u02ce", Context.class, CharSequence.class ).invoke( null, context, ci.getLabel() );
                    }
                    catch ( Throwable e )
                    {
                        throw e.getCause();
                    }
                    holder.subtitle.setText( label );
                }
            }

            if ( itemCount == 0 )
            {
                holder.sizeLabel.setVisibility( View.GONE );
                holder.sizeContainer.setVisibility( View.GONE );
            }
            else
            {
                holder.sizeLabel.setVisibility( View.VISIBLE );
                holder.sizeContainer.setVisibility( View.VISIBLE );
                if ( itemCount > 999 )
                    holder.sizeLabel.setText( "999+" );
                else
                    holder.sizeLabel.setText( "" + itemCount );
            }

            if ( msgCount == 0 )
            {
                holder.countLabel.setVisibility( View.INVISIBLE );
            }
            else
            {

                holder.countLabel.setVisibility( View.VISIBLE );
                if ( msgCount > 999 )
                    holder.countLabel.setText( "999+" );
                else
                    holder.countLabel.setText( "" + msgCount );
            }

            return view;
        }
        catch ( Throwable thrown )
        {
            throw sneakyThrow( thrown );
        }
    }

    public List<ChatActionHandler> loadItems( int id ) throws Throwable
    {
        try
        {
            return ( List<ChatActionHandler> ) ( ( Class ) ClassLookup.invokeInstance( 27, 3, '\u0000' ) ).getMethod( "\u02ca", Integer.TYPE ).invoke( storeImpl, id );
        }
        catch ( Throwable e )
        {
            throw e.getCause();
        }
    }

    public ContactInfo getEntry( int i )
    {
        return entries.get( i );
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    @Override
    public int getCount()
    {
        return entries.size();
    }

    @Override
    public Object getItem( int position )
    {
        return getEntry( position );
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
    {
        throw ( T ) thrown;
    }

    class ViewHolder
    {
        TextView title;
        TextView subtitle;
        public ImageView icon;
        public View background;
        TextView countLabel;
        TextView sizeLabel;
        RelativeLayout sizeContainer;
    }
}
