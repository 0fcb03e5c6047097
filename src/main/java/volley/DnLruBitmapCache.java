package volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Bitmap memory cache for Volley's ImageLoader, sized to an eighth of the app's memory (in KB).
 */
public class DnLruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public DnLruBitmapCache() {
        // Measured in KB, e.g. 256 MB max memory gives 262144 KB / 8 = 32768 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Must be in the same unit (KB) as the max size passed to super.
        return value.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
