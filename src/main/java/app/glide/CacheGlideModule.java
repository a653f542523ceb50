/*
 * Sets the size of Glide's in-memory resource cache while the library builds its configuration.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

public class CacheGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {

        // Memory cache sized from the calculator's suggestion
        MemorySizeCalculator.Builder calculatorBuilder = new MemorySizeCalculator.Builder(context);
        // Screens count full ARGB_8888 screens: a 1080x1920 screen is 8,294,400 bytes, so 0.2
        // targets about 1.66 MB for the cache.
        calculatorBuilder.setMemoryCacheScreens(0.2f);
        calculatorBuilder.setBitmapPoolScreens(0.1f);
        MemorySizeCalculator calculator = calculatorBuilder.build();
        // The memory cache takes the calculator's suggested size.
        builder.setMemoryCache((new LruResourceCache(calculator.getMemoryCacheSize())));

    }
}
