/*
 * Robolectric tests drive a ColorPickerDialog inside a plain Activity and check what it reports
 * back. open() builds the dialog with a listener that stores the confirmed colour in reportedColor
 * and sets cancelled, plus a brush callback that stores its argument in appliedBrush. It then
 * makes the dialog's view the content, shows it and lays it out at a fixed size. The tests press
 * points on the hue, square and alpha views, tap brush icons and press yes or no, then read those
 * three fields. JUnit builds a new instance for each test, so the fields start fresh every time.
 */
package com.km.drawonphotolib;

import static com.km.autobackgrounderaser.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.TestSupport;
import com.km.drawonphotolib.brushes.Brush10;
import com.km.drawonphotolib.brushes.Brush6;
import com.km.drawonphotolib.brushes.BrushConfig;
import com.km.drawonphotolib.brushes.BrushObject;
import com.km.drawonphotolib.brushstyles.BrushTypes;
import com.km.drawonphotolib.model.BrushParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerDialogTest {

    private Activity activity;
    private Integer reportedColor;
    private boolean cancelled;
    /**
     * The non-null starting value lets a test tell a callback that passed null apart from a
     * callback that never ran.
     */
    private Object appliedBrush = "none";

    @Before
    public void host() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ColorPickerDialog open(int color, BrushParams params) {
        ColorPickerDialog dialog = new ColorPickerDialog(activity, color, true, new ColorPickerDialog.ColorPickerListener() {
            @Override
            public void onColorChanged(ColorPickerDialog d, int c) {
                reportedColor = c;
            }

            @Override
            public void onCancel(ColorPickerDialog d) {
                cancelled = true;
            }
        }, brush -> appliedBrush = brush, params);
        // The dialog's view becomes the activity content, so activity.findViewById can reach the
        // dialog's child views by id.
        activity.setContentView(dialog.getView());
        dialog.show();
        // Without this pass every measured size stays zero, and each press placed relative to
        // getMeasuredWidth or getMeasuredHeight would land at 0.
        layout();
        return dialog;
    }

    private void layout() {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 480 by 1600, whatever screen size Robolectric
        // reports, so coordinates built from measured sizes are the same on every run.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    private void press(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    private void tapBrush(int row, int index) {
        // Each brush row is a LinearLayout of item groups. The click is sent to the first child of
        // an item, so index counts items across the row.
        ViewGroup item = (ViewGroup) ((LinearLayout) find(row)).getChildAt(index);
        item.getChildAt(0).performClick();
    }

    @Test
    public void stripsAndSquareSetTheColourAndThePreviewDrawsIt() {
        ColorPickerDialog dialog = open(Color.RED, null);
        View hue = find(R.id.ambilwarna_viewHue);
        View square = find(R.id.ambilwarna_viewSatBri);
        View alpha = find(R.id.ambilwarna_alphaCheckered);

        // Half way down the hue strip is hue 180; the top right of the square is full saturation
        // and brightness: cyan.
        press(hue, 5, hue.getMeasuredHeight() / 2f);
        press(square, square.getMeasuredWidth(), 0);
        // The new-colour swatch shows the current choice as a ColorDrawable, so its colour can be
        // read without drawing.
        int newColor = ((ColorDrawable) find(R.id.ambilwarna_newColor).getBackground()).getColor();
        assertEquals(Color.CYAN, newColor);

        // The bottom left is black.
        press(square, 0, square.getMeasuredHeight());
        assertEquals(Color.BLACK, ((ColorDrawable) find(R.id.ambilwarna_newColor).getBackground()).getColor());
        // Full saturation and brightness are set again, so the alpha and preview checks below
        // start from cyan and not black.
        press(square, square.getMeasuredWidth(), 0);

        // Half way down the alpha strip is about half transparent.
        press(alpha, 5, alpha.getMeasuredHeight() / 2f);
        // The views are laid out again before the preview is drawn into a bitmap.
        layout();
        View preview = find(R.id.preview);
        Bitmap drawn = TestSupport.draw(preview);
        int middle = drawn.getPixel(preview.getWidth() / 2, preview.getHeight() / 2);
        // Masking with 0xffffff compares only red, green and blue; alpha is checked apart. Half of
        // 255 is 127.5, so the check allows a tolerance around 128.
        assertEquals(Color.CYAN & 0xffffff, middle & 0xffffff);
        assertEquals(128, Color.alpha(middle), 2);

        find(R.id.imageYes).performClick();
        assertEquals(128, Color.alpha(reportedColor), 1);
        assertEquals(Color.CYAN & 0xffffff, reportedColor & 0xffffff);
        // The applied brush carries the same colour the listener reported, alpha included.
        assertEquals(reportedColor.intValue(), ((BrushObject) appliedBrush).getColor());
        // Confirming hides the dialog's view with GONE.
        assertEquals(View.GONE, dialog.getView().getVisibility());
    }

    @Test
    public void sizeBarAndBrushIconsChooseTheBrush() {
        // With no saved params, the size bar set to 25 gives both the brush size and the stroke
        // width of the brush built on confirm.
        open(Color.BLUE, null);
        ((SeekBar) find(R.id.seekbar_size)).setProgress(25);
        // The fourth icon of the second row is brush 10.
        tapBrush(R.id.linearLayout_natural2, 3);
        find(R.id.imageYes).performClick();
        assertTrue(appliedBrush instanceof Brush10);
        assertEquals(25f, ((BrushObject) appliedBrush).getSize(), 0);
        assertEquals(25f, ((BrushObject) appliedBrush).getStrokeWidth(), 0);
        assertEquals(BrushTypes.BRUSH_10, ((BrushObject) appliedBrush).getBrushType());
    }

    @Test
    public void ownColourBrushesLockTheColourControls() {
        open(Color.BLUE, null);
        // The lock layout appears over the colour controls while a brush with its own colour is
        // chosen.
        View lock = find(R.id.layout_lockcolor);
        // Brushes 14, 16 and 17: the second, fourth and fifth icons of the third row.
        for (int index : new int[]{1, 3, 4}) {
            tapBrush(R.id.linearLayout_natural3, index);
            assertEquals(View.VISIBLE, lock.getVisibility());
            assertFalse(find(R.id.ambilwarna_viewHue).isEnabled());
            assertFalse(find(R.id.seekbar_size).isEnabled());
            // The first icon of the first row unlocks the controls, so each pass of the loop
            // starts from the unlocked state.
            tapBrush(R.id.linearLayout_natural1, 0);
            assertEquals(View.GONE, lock.getVisibility());
            assertTrue(find(R.id.seekbar_size).isEnabled());
        }
    }

    @Test
    public void noHandsOnNoBrushAndHides() {
        ColorPickerDialog dialog = open(Color.BLUE, null);
        // A lone ACTION_DOWN on the no button is enough to cancel; no up event is sent.
        touch(find(R.id.imageNo), MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(cancelled);
        // Because appliedBrush started as "none", null here shows the brush callback ran and was
        // given null.
        assertNull(appliedBrush);
        assertNull(reportedColor);
        assertEquals(View.GONE, dialog.getView().getVisibility());
    }

    @Test
    public void reopensOnTheSavedBrushAndKeepsItWhenTheColourChanges() {
        // The saved params pick brush 6 with size 20, alpha 100 and green, and the dialog is
        // expected to restore each of them.
        BrushParams params = new BrushParams();
        params.setBrushType(BrushTypes.BRUSH_6);
        params.setSize(20);
        params.setStrokeWidth(20);
        params.setColor(Color.GREEN);
        params.setAlpha(100);
        open(Color.GREEN, params);
        assertEquals(20, ((SeekBar) find(R.id.seekbar_size)).getProgress());
        find(R.id.imageYes).performClick();
        BrushObject brush = (BrushObject) appliedBrush;
        assertTrue(brush instanceof Brush6);
        assertEquals(20f, brush.getSize(), 0);
        assertEquals(Color.GREEN, brush.getColor());
        assertEquals(100, brush.getAlpha());

        // The same params are opened again. Green already has full saturation and brightness, so
        // moving the hue to 180 gives cyan while the brush stays a Brush6.
        open(Color.GREEN, params);
        View hue = find(R.id.ambilwarna_viewHue);
        press(hue, 5, hue.getMeasuredHeight() / 2f);
        find(R.id.imageYes).performClick();
        assertTrue(appliedBrush instanceof Brush6);
        assertEquals(Color.CYAN & 0xffffff, ((BrushObject) appliedBrush).getColor() & 0xffffff);
    }

    @Test
    public void withoutSavedParamsItStartsOnThePlainPen() {
        // With null params the dialog falls back to a BrushConfig of type BRUSH_11 with size 15.
        open(Color.BLUE, null);
        find(R.id.imageYes).performClick();
        assertTrue(appliedBrush instanceof BrushConfig);
        assertEquals(BrushTypes.BRUSH_11, ((BrushObject) appliedBrush).getBrushType());
        assertEquals(15f, ((BrushObject) appliedBrush).getSize(), 0);
    }
}
