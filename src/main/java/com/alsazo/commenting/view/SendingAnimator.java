/*
 * Cycles a sending label through dot frames on a Handler. start posts a SendingDotsTask, which
 * writes the label plus the next frame to a TextSink and reposts itself every 500 ms until stop
 * removes it.
 */
package com.alsazo.commenting.view;

import android.content.res.Resources;
import android.os.Handler;

import app.resources.strings.StringIds;

class SendingAnimator
{
    final String sendingLabel;

    interface TextSink
    {
        void setText(CharSequence text);
    }

    /**
     * Frames are padded to three characters, so the text length stays the same as the dots grow.
     */
    private static final String[] DOTS = new String[] { "   ", ".  ", ".. ", "..." };
    int dotIndex;
    Runnable animationTask = new SendingDotsTask(this);
    final TextSink sink;
    final Handler handler;

    SendingAnimator(Resources res, TextSink sink)
    {
        this.sink = sink;
        // The no-argument Handler binds to the constructing thread's Looper, so this must be built
        // on a thread that has one, such as the main thread.
        handler = new Handler();
        sendingLabel = res.getString(StringIds.trinity_mirror_send);
    }

    final String nextDots()
    {
        return DOTS[dotIndex++]; // yes index gets updated
    }

    void stop()
    {
        handler.removeCallbacks(animationTask);
    }

    void start()
    {
        // Removing the task first keeps repeated start calls from running two loops at once;
        // dotIndex is not reset, so a restart resumes at the current frame.
        handler.removeCallbacks(animationTask);
        handler.post(animationTask);
    }
}
