package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

public class FragmentImageLoadTask extends AsyncTaskBase {


    public Fragment fragment;
    private static BitmapCache cache; //The cache with the bitmaps
    private ImageView imageView; //The UI Element where the image will be shown into

    private boolean fade;
    private int size;

    public FragmentImageLoadTask(Fragment fragment, ImageView imageView, boolean _fade, int size) {
        this.imageView = imageView;
        this.fragment = fragment;
        this.size = size;
        this.fade = _fade;

        //Get the application max memory
        int maxMems = ((ActivityManager)fragment.getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        int maxMemory =  1024 * 1024 * maxMems;
        //Decides the size of the cache based on the Application max memory
        int cacheSize = maxMemory / 8;


        AppCacheHolder holder = AppCacheHolder.getInstance();
        cache = holder.cache;
        if(cache==null ){
            cache = new BitmapCache( cacheSize, size, size);
            holder.cache = cache;
        }

    }

    protected String extractPath(String... params) {
        return params[0].toString();
    }

    protected void loadImage(String path) {
        cache.load(fragment, path, imageView, fade);
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return extractPath((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object path) {
        loadImage((String)path);
    }
}
