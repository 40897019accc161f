/*
 * Helpers for Robolectric screen tests. reset clears process-wide state, idleUntil lets results
 * that worker threads post to the main thread run, layOut gives a ListView its rows, and opened
 * follows a started intent to its screen.
 */
package net.dalrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import net.dalrivan.util.ActivityStack;
import net.dalrivan.util.GlobalUtil;

import org.robolectric.Robolectric;

/** What the screen tests share: a clean start, waiting for the main thread, opening a screen. */
public final class Screens {
    private Screens() {
    }

    /** Empties the process-wide value map and activity stack that an earlier test left. */
    public static void reset() {
        GlobalUtil.getInstance().clear();
        // Pops rather than replacing the stack, since the stack is a final singleton.
        while (!ActivityStack.getInstance().isEmpty()) {
            ActivityStack.getInstance().pop();
        }
    }

    /** Runs the main thread's tasks until done holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms make the ten seconds; each round runs the main looper's queued
        // tasks, such as results posted by BeanUtil's worker.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Fails the test if the wait ran out.
        assertTrue(done.getAsBoolean());
    }

    /** Lays the list out as on a screen, so that its rows are there to read and tap. */
    public static void layOut(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // A ListView makes its row views only during layout, so a fixed 480 by 800 pass is needed
        // before reading them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Starts, as the system would, the screen that from asked for last. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // start.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
