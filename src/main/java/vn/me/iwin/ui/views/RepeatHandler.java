/*
 * Ticks a BitmapMoveAnimator: each message calls advanceAnimations and, while the animator still
 * holds animations, posts message 1 to its handler after stepDuration, so the loop ends once the
 * list is empty.
 */
package vn.me.iwin.ui.views;

import android.os.Handler;
import android.os.Message;

final class RepeatHandler extends Handler {

    private BitmapMoveAnimator animator;

    RepeatHandler(BitmapMoveAnimator animator) {
        this.animator = animator;
    }

    @Override
    public final void handleMessage(Message msg) {
        BitmapMoveAnimator.advanceAnimations(animator);
        if (animator.animations.size() > 0) {
            animator.handler.sendEmptyMessageDelayed(1, animator.stepDuration);
        }
    }

}
