/*
 * Supplies images for Html.fromHtml text. getDrawable returns an empty placeholder at once and
 * loads the URL asynchronously with Glide. The callback scales the bitmap to the screen width
 * minus CommonUtils.dip2px(context, 20), stores it in the placeholder's bitmap field, and re-sets
 * the TextView text so the span is laid out again. URLDrawable.draw reads that same field and
 * paints nothing until it is filled.
 */
package franchisee.jobnew.foxconnjoin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class MyImageGetter implements Html.ImageGetter {
    private TextView textView;
    private Context context;
    public MyImageGetter(TextView textView,Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {

        // Starts with no bitmap and empty bounds, so the image takes no space until its load
        // completes.
        URLDrawable urlDrawable = new URLDrawable();

        try {
            final URLDrawable drawable = urlDrawable;
            // The load is asynchronous; this method returns before onResourceReady runs.
            Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    int screenWidth = dm.widthPixels - CommonUtils.dip2px(context,20);

                    // The scale enlarges or shrinks to the target width, and the height keeps the
                    // aspect ratio, e.g. 510×300 with a target of 1020 gives scale 2.0 and a
                    // 1020×600 bitmap.
                    float scale = (float) screenWidth / width;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale); // 长和宽放大缩小的比例
                    Bitmap newbm = Bitmap.createBitmap(resource, 0, 0, width, height, matrix, true);

                    drawable.bitmap = newbm;
                    // The bounds decide the space the image span reserves in the text layout.
                    drawable.setBounds(0, 0, newbm.getWidth(), newbm.getHeight());
                    textView.invalidate();
                    // Setting the same text again forces a new layout so the new bounds take
                    // effect; invalidate alone only redraws.
                    textView.setText(textView.getText());
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            // If starting the load throws, the caller gets null instead of a placeholder.
            urlDrawable = null;
        }

        return urlDrawable;
    }

    private class URLDrawable extends BitmapDrawable {
        protected Bitmap bitmap;


        @Override
        public void draw(Canvas canvas) {

            if (bitmap != null) {
                // Painted at the drawable's origin; its size comes only from the bounds set in the
                // callback.
                canvas.drawBitmap(bitmap,0,0,getPaint());
            }

        }

    }
}
