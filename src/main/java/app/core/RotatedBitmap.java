/*
 * Pairs a bitmap with a rotation in degrees and derives the transform and size for drawing it
 * rotated. buildMatrix moves the bitmap's centre to the origin, rotates it, then moves it to the
 * centre of the rotated bounds from getRotatedWidth and getRotatedHeight. Those two methods swap
 * width and height for odd multiples of 90. After recycle the bitmap is cleared, and both sizes
 * read 0.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap 
{
   private Bitmap bitmap;
   private int rotation;
   
   public RotatedBitmap(final Bitmap bitmap, final int rotation)
   {
      this.bitmap = bitmap;
      this.rotation = rotation % 360;
   }
   
   public void setRotation(final int rotation)
   {
      // Unlike the constructor, this stores the value without reducing it modulo 360.
      this.rotation = rotation;
   }
   
   public int getRotation()
   {
      return rotation;
   }
   
   public Bitmap getBitmap()
   {
      return bitmap;
   }
   
   public void setBitmap(final Bitmap bitmap)
   {
      this.bitmap = bitmap;
   }
   
   public Matrix buildMatrix()
   {
      final Matrix m = new Matrix();
      if (bitmap != null && rotation != 0)
      { 
         m.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
         m.postRotate(rotation);
         m.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
      }
      return m;
   }
   
   public boolean isSideways()
   {
      // Example: 270 / 90 = 3, which is odd, so the bitmap is sideways; 180 gives 2, so it is not.
      return ((rotation / 90) % 2) != 0;
   }
   
   public int getRotatedHeight()
   {
      if (bitmap == null)
         return 0;

      if (isSideways())
         return bitmap.getWidth();
      else
         return bitmap.getHeight();
   }
   
   public int getRotatedWidth()
   {
      if (bitmap == null)
         return 0;

      if (isSideways())
         return bitmap.getHeight();
      else
         return bitmap.getWidth();
   }
   
   public void recycle()
   {
      if (bitmap != null)
      {
         bitmap.recycle();
         bitmap = null;
      }
   }
}
