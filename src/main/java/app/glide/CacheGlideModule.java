package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.b.j_2;

/**
 * Module that sets the memory cache size when the library is built.
 */
public class CacheGlideModule extends com.bumptech.glide.d.a_2 {

    @Override
    public void a(@NonNull Context context, @NonNull com.bumptech.glide.f_2 builder) {

        // Memory cache sized from the calculator's suggestion
        j_2.a_2 calculatorBuilder = new j_2.a_2(context);
        // Fractions of memory; a changed ratio alters the suggested cache size.
        calculatorBuilder.b(0.2f);
        calculatorBuilder.a(0.1f);
        j_2 calculator = calculatorBuilder.a();
        // The memory cache takes the calculator's suggested size from c().
        builder.a((new com.bumptech.glide.load.engine.b.h_2(calculator.c())));

    }
}
