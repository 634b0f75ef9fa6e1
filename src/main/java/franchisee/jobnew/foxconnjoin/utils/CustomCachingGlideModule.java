/*
 * Configures Glide through the module hook. applyOptions stores the disk cache in the app's
 * external cache directory and prefers 32-bit ARGB_8888 decoding. registerComponents adds nothing.
 */
package franchisee.jobnew.foxconnjoin.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class CustomCachingGlideModule implements GlideModule {
    public final String PROJECT_NAME = "huahui";
    /**
     * Evaluated per instance as the external storage root, then a separator, then "huahui".
     */
    public final String ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator+PROJECT_NAME;
    public final String IMAGE = "image";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //优先使用外部存储器 -> 缓存数据在sd卡中
        ExternalCacheDiskCacheFactory externalCacheDiskCacheFactory =
                new ExternalCacheDiskCacheFactory(context);
        // Uses the app's external cache directory with Glide's default cache name and size.
        builder.setDiskCache(externalCacheDiskCacheFactory);
        // ARGB_8888 costs 4 bytes per pixel but keeps full colour and alpha.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
