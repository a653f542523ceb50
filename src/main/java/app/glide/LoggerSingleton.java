package app.glide;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.common.logging.LoggerMode;

/**
 * Enum with one constant, giving a single process-wide logger holder.
 */
@SuppressWarnings("unused")
public enum LoggerSingleton {

    INSTANCE;

    public interface Logger {
        void onStart(Object key);

        void onResult(@Nullable Object drawable);

        void onEnd(Object key);
    }

    /**
     * Logger that moves onResult to the main looper; onStart and onEnd stay on the calling thread.
     */
    static class MainThreadLogger
            extends app.common.logging.BaseLogger
            implements Logger {

        /**
         * Bound to the main looper no matter which thread creates it.
         */
        Handler handler = new Handler(Looper.getMainLooper());

        MainThreadLogger() {
            super(LoggerMode.DEFAULT);
        }

        void superOnResult(Object key){
            super.onResult(key);
        }

        // Results are delivered on the main thread.
        @Override
        public void onResult(Object key){
            this.handler.post(new PostRunnable(this,key));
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
