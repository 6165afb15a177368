/*
 * Checks that DrawActivity's toolbar shows the paint title and that a down, move and up touch
 * sequence on DrawView records one stroke. Drawing the view onto a bitmap canvas must then give
 * one painted path whose bounds cover the touched points.
 */
package draw.coolpaint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

import com.valnovel.notebook.AppTestBase;
import com.valnovel.notebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest extends AppTestBase {
    private static void touch(DrawView view, int action, float x, float y) {
        // Down time and event time share one timestamp and the meta state is 0; the event is
        // recycled once dispatched.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void touchPathDrawsAStroke() {
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class).setup().get();
        assertEquals(activity.getString(R.string.lbl_paint),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        DrawView view = activity.findViewById(R.id.drawView);
        touch(view, MotionEvent.ACTION_DOWN, 10, 20);
        touch(view, MotionEvent.ACTION_MOVE, 60, 20);
        touch(view, MotionEvent.ACTION_UP, 60, 80);
        assertEquals(1, view.getStrokes().size());
        // A 100 by 100 bitmap holds every touched point, all within 0 to 80.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // One path-paint record means the single stroke drew exactly one path.
        assertEquals(1, shadowOf(canvas).getPathPaintHistoryCount());
        RectF bounds = new RectF();
        shadowOf(canvas).getDrawnPath(0).computeBounds(bounds, true);
        // Bounds (10, 20, 60, 80): left and top come from the down point, right from the move and
        // up x, bottom from the up y.
        assertEquals(new RectF(10, 20, 60, 80), bounds);
    }
}
