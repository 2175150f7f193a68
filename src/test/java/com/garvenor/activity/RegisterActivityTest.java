/*
 * Checks the register screen's paging: pages move with the next, submit and go buttons and the
 * back controls, not by swiping. open builds a visible screen so views are laid out and isShown
 * means something. page idles the main looper before reading the pager, so page changes that were
 * posted are applied first. tap refuses views that are not on screen, and swipeLeft sends a raw
 * touch sequence through the activity so the pager receives it as a user's drag.
 */
package com.garvenor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garvenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().visible().get();
    }

    private static int page(RegisterActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewPager) screen.findViewById(R.id.vp_register)).getCurrentItem();
    }

    /** A user's tap: only a view that is on the screen can be tapped. */
    private static void tap(RegisterActivity screen, int id) {
        View view = screen.findViewById(id);
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A swipe to the left that starts near the top right corner of the view. */
    private static void swipeLeft(RegisterActivity screen, int id) {
        View from = screen.findViewById(id);
        int[] at = new int[2];
        from.getLocationInWindow(at);
        // Ten pixels below the view's top edge keeps the gesture inside it.
        float y = at[1] + 10;
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + from.getWidth() - 10, y, 0));
        // Moves in 40 px steps toward x=10; for a 480 px view at x=0 the moves go 470, 430, ...
        // down to 30.
        for (int x = at[0] + from.getWidth() - 10; x > 10; x -= 40) {
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at x=10 completes a drag across nearly the whole width.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static void pressBack(RegisterActivity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // No idle here; page idles before it reads the pager.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pagesChangeByTheButtonsAndBackReturnsToPageOne() {
        RegisterActivity screen = open();
        assertEquals(0, page(screen));
        swipeLeft(screen, R.id.vp_register);
        assertEquals(0, page(screen));
        // Nor does a swipe that starts on a button drag the pages.
        swipeLeft(screen, R.id.tv_next);
        assertEquals(0, page(screen));
        // ScrollX 0 shows the pages did not move even partway.
        assertEquals(0, screen.findViewById(R.id.vp_register).getScrollX());
        tap(screen, R.id.tv_next);
        assertEquals(1, page(screen));
        // On page 1 the back arrow returns to page 0; on page 0 it finishes the screen.
        tap(screen, R.id.iv_register_back);
        assertEquals(0, page(screen));
        tap(screen, R.id.iv_register_back);
        assertTrue(screen.isFinishing());

        screen = open();
        tap(screen, R.id.tv_next);
        pressBack(screen);
        // The back key also steps back one page instead of leaving.
        assertEquals(0, page(screen));
        assertFalse(screen.isFinishing());
        tap(screen, R.id.tv_next);
        tap(screen, R.id.tv_submit);
        assertEquals(2, page(screen));
        // On the last page the back arrow is hidden, so the screen is left with go.
        assertFalse(screen.findViewById(R.id.iv_register_back).isShown());
        tap(screen, R.id.tv_go);
        assertTrue(screen.isFinishing());

        screen = open();
        pressBack(screen);
        // On page 0 the back key finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
