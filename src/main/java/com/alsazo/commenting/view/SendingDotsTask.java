/*
 * One animation step: show the label with the current frame, wrap the index and schedule itself
 * again on the owner's Handler.
 */
package com.alsazo.commenting.view;

class SendingDotsTask implements Runnable
{
    final SendingAnimator owner;

    SendingDotsTask(SendingAnimator owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        String sb = owner.sendingLabel + owner.nextDots();
        owner.sink.setText(sb);
        final int maxArraySize = 3;
        // nextDots has already advanced the index, so after frame 3 it reads 4 and resets to 0,
        // cycling through frames 0, 1, 2 and 3.
        if (owner.dotIndex > maxArraySize) {
            owner.dotIndex = 0;
        }
        owner.handler.postDelayed(owner.animationTask, 500);
    }
}
