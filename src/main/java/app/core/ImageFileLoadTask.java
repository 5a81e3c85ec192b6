/*
 * Loads an image from a local file into an ImageView through an async task. The background step
 * only passes the path on. The post-execute step then asks the image request builder for a
 * size-by-size, center-cropped image, with the loading drawable shown until it is ready.
 */
package app.core;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public class ImageFileLoadTask extends AsyncTaskBase{

    private ImageView imageView; //The UI Element where the image will be shown into
    private Context context;
    private int size;

    public ImageFileLoadTask(Context context, ImageView imageView, int size) {
        this.imageView = imageView;
        this.context = context;
        this.size = size;
    }

    protected String extractPath(String... params) {
        return params[0].toString();
    }

    protected void loadImage(String path) {
        ImageRequestBuilder.with(context)
                .load(new File(path))
                .resize(size, size)
                .centerCrop()
                .placeholder(R.drawable.loading)
                .into(imageView);
    }


    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first parameter is read, and it must be a String or the cast throws.
        return extractPath((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object path) {
        loadImage((String)path);
    }
}
