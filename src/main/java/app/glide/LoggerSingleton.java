package app.glide;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.squareup.otto.Bus;

/**
 * Enum with one constant, giving a single process-wide logger holder: the app's event bus.
 */
@SuppressWarnings("unused")
public enum LoggerSingleton {

    INSTANCE;

    public interface Logger {
        void register(Object subscriber);

        void post(@Nullable Object event);

        void unregister(Object subscriber);
    }

    /**
     * Logger that moves post to the main looper; register and unregister stay on the calling thread.
     */
    static class MainThreadLogger
            extends Bus
            implements Logger {

        /**
         * Bound to the main looper no matter which thread creates it.
         */
        Handler handler = new Handler(Looper.getMainLooper());

        MainThreadLogger() {
            super(Bus.DEFAULT_IDENTIFIER);
        }

        void superPost(Object event){
            if (event != null) {
                super.post(event);
            }
        }

        // Results are delivered on the main thread.
        @Override
        public void post(Object event){
            this.handler.post(new PostRunnable(this,event));
        }
    }

    private Logger logger;

    public Logger getLogger() {
        // Lazy creation without locking; racing first calls may each build a logger, and one wins.
        if (this.logger == null) {
            this.logger = new MainThreadLogger();
        }
        return this.logger;
    }
}
