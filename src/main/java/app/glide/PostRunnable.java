package app.glide;

/**
 * Carries a result to the main thread and hands it to the logger's base post.
 */
class PostRunnable implements Runnable {
    final LoggerSingleton.MainThreadLogger target;
    final Object message;

    PostRunnable(LoggerSingleton.MainThreadLogger target,
                 Object message) {
        this.target = target;
        this.message = message;
    }

    @Override
    public void run() {
        // Calls the base implementation directly; calling post here would post again without
        // end.
        this.target.superPost(this.message);
    }
}
