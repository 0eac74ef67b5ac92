/*
 * Exercises the sliding layer that MainActivity exposes statically: opening on a station
 * selection, dragging open and closed with synthesized touches, the layer transformers and the
 * saved state. Positions are scroll offsets, where 0 is fully open and -(height - offsetDistance)
 * is closed. drag advances the main looper and computeScroll frame by frame, so the settle
 * animation finishes inside the test.
 */
package com.eldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.eldavan.slidinglayersample.slidinglayer.SlidingLayer;
import com.eldavan.slidinglayersample.slidinglayer.transformer.AlphaTransformer;
import com.eldavan.slidinglayersample.slidinglayer.transformer.RotationTransformer;
import com.eldavan.slidinglayersample.slidinglayer.transformer.SlideJoyTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SlidingLayerTest extends AppTestBase {

    SlidingLayer layer;

    void launchLayer() {
        launch();
        // Must run after launch, which creates the layer.
        layer = MainActivity.slidingLayer;
    }

    /**
     * Drags the layer from one height to another in small steps, releases it slowly and lets it
     * settle.
     */
    void drag(int fromY, int toY) {
        long down = SystemClock.uptimeMillis();
        // All touches go down the layer's middle column; only y changes.
        int x = layer.getWidth() / 2;
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten evenly spaced moves 10 ms apart. With fromY 980 and toY 20, step 1 lands at 980
            // + (20 - 980) * 1 / 10 = 884.
            layer.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * step / 10, 0));
        }
        // The up event comes at toY, 1000 ms after the last move.
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x, toY, 0));
        for (int frame = 0; frame < 60; frame++) {
            // 60 frames of 16 ms, about a second, give the scroll animation time to end.
            // computeScroll advances it each frame, since nothing draws here.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            layer.computeScroll();
        }
    }

    /**
     * Puts the layer where the share of its offset range from closed towards preview is given.
     */
    void showPreviewShare(float share) {
        int closed = layer.getOffsetDistance();
        int preview = activity.getResources().getDimensionPixelOffset(R.dimen.preview_offset_distance);
        // Interpolates the visible offset: with closed 100, preview 300 and share 0.5 the offset
        // is 200, so the scroll is -(height - 200). At share 0 this gives the closed position,
        // -(height - offsetDistance).
        layer.scrollTo(0, -(layer.getHeight() - Math.round(closed + share * (preview - closed))));
    }

    @Test
    public void theLayerPeeksAtTheFirstSelectionOfAFirstLaunchAndBackClosesIt() {
        launchLayer();
        assertTrue(layer.isClosed());
        row(MainActivity.stationList, 0).performClick();
        // The first selection of a first launch puts the layer into preview mode.
        waitFor(() -> layer.isInPreviewMode());

        activity.onBackPressed();
        assertTrue(layer.isClosed());
    }

    @Test
    public void aDragOpensAndClosesTheLayer() {
        launchLayer();
        int height = layer.getHeight();
        // Drags from 20 px above the bottom to 20 px below the top, then back.
        drag(height - 20, 20);
        assertTrue(layer.isOpened());
        assertEquals(0, layer.getScrollY());

        drag(20, height - 20);
        assertTrue(layer.isClosed());
        assertEquals(-(height - layer.getOffsetDistance()), layer.getScrollY());
    }

    @Test
    public void transformersFollowTheOffset() {
        launchLayer();
        layer.setLayerTransformer(new AlphaTransformer());
        // AlphaTransformer follows the offset: 0 when closed, about 0.5 halfway to preview, 1 when
        // opened.
        assertEquals(0f, layer.getAlpha(), 0f);
        showPreviewShare(0.5f);
        assertEquals(0.5f, layer.getAlpha(), 0.01f);
        layer.openLayer(false);
        assertEquals(1f, layer.getAlpha(), 0f);

        layer.setLayerTransformer(new RotationTransformer());
        layer.measure(layer.getMeasuredWidthAndState(), layer.getMeasuredHeightAndState());
        layer.closeLayer(false);
        // RotationTransformer gives 10 degrees when closed.
        assertEquals(10f, layer.getRotation(), 0f);

        layer.setLayerTransformer(new SlideJoyTransformer());
        layer.measure(layer.getMeasuredWidthAndState(), layer.getMeasuredHeightAndState());
        showPreviewShare(0.5f);
        // SlideJoyTransformer gives scale 0.95 and no x rotation at half share, and scale 0.99
        // with about -4.75 degrees of x rotation at 0.9.
        assertEquals(0.95f, layer.getScaleX(), 0.01f);
        assertEquals(0f, layer.getRotationX(), 0f);
        showPreviewShare(0.9f);
        assertEquals(0.99f, layer.getScaleY(), 0.01f);
        assertEquals(-4.75f, layer.getRotationX(), 0.1f);
    }

    @Test
    public void theLayersStateSurvivesRecreation() {
        launchLayer();
        layer.openPreview(false);
        SparseArray<Parcelable> container = new SparseArray<>();
        // The state is saved under the layer's id, R.id.slidingLayer.
        layer.saveHierarchyState(container);
        Parcel parcel = Parcel.obtain();
        container.get(R.id.slidingLayer).writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from its start.
        parcel.setDataPosition(0);
        // Replaces the entry with the copy read back from the parcel, so the restore goes through
        // the parcel format.
        container.put(R.id.slidingLayer, SlidingLayer.SavedState.CREATOR.createFromParcel(parcel));

        layer.closeLayer(false);
        // Closing first means preview mode afterwards can only come from the restored state.
        layer.restoreHierarchyState(container);
        assertTrue(layer.isInPreviewMode());
    }
}
