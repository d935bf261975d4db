/*
 * Builds a brush-and-color panel from an inflated layout, with a hue strip, a
 * saturation/brightness square, an optional alpha strip, a size seek bar, three rows of brush
 * icons and a live preview. Touches on the color views write into the shared hsv array and alpha
 * field and move the matching cursor. They then call selectBrush, directly or through updateColor,
 * which builds a fresh brush from the current color, alpha and size and gives it to the preview
 * canvas. The size seek bar feeds brushSize into the same rebuild. Accept passes the color to the
 * ColorPickerListener and the current brush to the BrushStyleListener, while cancel passes null to
 * the brush listener. Two static fields hold visibility state that every instance shares.
 */
package com.km.drawonphotolib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.km.autobackgrounderaser.R;
import com.km.drawonphotolib.brushes.Brush1;
import com.km.drawonphotolib.brushes.Brush10;
import com.km.drawonphotolib.brushes.Brush12;
import com.km.drawonphotolib.brushes.Brush13;
import com.km.drawonphotolib.brushes.Brush14;
import com.km.drawonphotolib.brushes.Brush15;
import com.km.drawonphotolib.brushes.Brush16;
import com.km.drawonphotolib.brushes.Brush17;
import com.km.drawonphotolib.brushes.Brush18;
import com.km.drawonphotolib.brushes.Brush2;
import com.km.drawonphotolib.brushes.Brush3;
import com.km.drawonphotolib.brushes.Brush4;
import com.km.drawonphotolib.brushes.Brush5;
import com.km.drawonphotolib.brushes.Brush6;
import com.km.drawonphotolib.brushes.Brush7;
import com.km.drawonphotolib.brushes.Brush8;
import com.km.drawonphotolib.brushes.Brush9;
import com.km.drawonphotolib.brushes.BrushConfig;
import com.km.drawonphotolib.brushes.BrushObject;
import com.km.drawonphotolib.brushstyles.BrushIconSets;
import com.km.drawonphotolib.brushstyles.BrushIcons;
import com.km.drawonphotolib.brushstyles.BrushListBuilder;
import com.km.drawonphotolib.brushstyles.BrushSelectionListener;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brushstyles.BrushTypes;
import com.km.drawonphotolib.brushstyles.PreviewCanvas;
import com.km.drawonphotolib.model.BrushParams;

/**
 * Serves as its own seek-bar listener and brush-selection listener, so both size changes and icon
 * choices end in selectBrush.
 */
public class ColorPickerDialog implements SeekBar.OnSeekBarChangeListener, BrushSelectionListener
{

	/**
	 * Index 0 holds hue in degrees in [0,360), and indexes 1 and 2 hold saturation and brightness
	 * in [0,1]. The touch handlers keep these ranges by clamping the touch point before mapping
	 * it.
	 */
	final float[] hsv = new float[3];
	/**
	 * Alpha from 0 to 255, kept apart from hsv and merged into the top byte by getColor.
	 */
	int alpha;
	/**
	 * Used by selectBrush as both size and stroke width. It starts at 15 and then follows the seek
	 * bar, whose range is 0 to 30.
	 */
	private int brushSize = 15;

	/**
	 * May be null, in which case neither accept nor cancel does anything.
	 */
	final ColorPickerListener listener;

	private final boolean hasAlpha;

	private Context context;
	private View dialogView;
	private ImageView yesButton;
	private ImageView noButton;
	final View hueView;
	final ColorPickerSquare satBriView;
	final ImageView cursorView;
	final View oldColorView;
	final View newColorView;
	final ImageView targetView;
	final ViewGroup viewContainer;
	final View overlayView;
	final ImageView alphaCursor;
	final ImageView alphaCheckered;
	/**
	 * Display size in pixels, passed to the brush classes that take screen dimensions.
	 */
	private int screenWidth;
	private int screenHeight;
	private LinearLayout lockLayout;
	private LinearLayout lockColorLayout;
	
	private PreviewCanvas previewCanvas;
	private SeekBar sizeSeekBar;
	
	private LinearLayout naturalLayout1;
	private LinearLayout naturalLayout2;
	private LinearLayout naturalLayout3;
	
	/**
	 * Brush shown in the preview and handed out on accept. It is replaced by a new instance on
	 * every matched selection, color change or size change, and it can stay null if nothing has
	 * matched yet.
	 */
	private BrushObject brushObject;
	
	/**
	 * Set only when the constructor receives non-null params; loadBrush reads it.
	 */
	private BrushParams brushParams;

	/**
	 * Receives the current brush on accept and null on cancel.
	 */
	private BrushStyleListener brushPanel;

	// Whether the view is hidden when the next instance is built
	private static boolean sKeepHidden = true;

	// Remember if dialog is currently shown or not
	private static boolean sDialogShown = false;
	/**
	 * Last value passed to selectBrush, normally an icon drawable id. When params are given, the
	 * constructor seeds it with the params' brush type constant instead.
	 */
	private int brushId;

	public interface ColorPickerListener {
		/**
		 * Called when the user pick a color.
		 * 
		 * @param dialog
		 *            Dialog
		 * @param color
		 *            Picked color
		 */
		void onColorChanged(ColorPickerDialog dialog, int color);

		/**
		 * Called when the user dismissed the dialog
		 * 
		 * @param dialog
		 *            Dialog
		 */
		void onCancel(ColorPickerDialog dialog);
	}

	/**
	 * Drops the alpha byte that HSVToColor produces and puts the picker's own alpha there. For
	 * example, hsv (0, 1, 1) with alpha 128 gives 0x80FF0000.
	 */
	private int getColor()
	{
		return Color.HSVToColor(hsv) & 0x00ffffff | (alpha << 24);
	}

	/**
	 * Returns the 0 to 255 alpha as a float, and callers cast it back to int.
	 */
	private float getAlpha()
	{
		return alpha;
	}

	private float getHue()
	{
		return hsv[0];
	}

	private float getSaturation()
	{
		return hsv[1];
	}

	private float getBrightness()
	{
		return hsv[2];
	}

	private void setHue(float hue)
	{
		hsv[0] = hue;
	}

	private void setSaturation(float saturation)
	{
		hsv[1] = saturation;
	}

	private void setBrightness(float brightness)
	{
		hsv[2] = brightness;
	}

	private void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}

	/**
	 * @param color
	 *            Color to edit
	 * @param hasAlpha
	 *            Whether the user can pick the alpha value (transparency) of
	 *            the color
	 * @param listener
	 *            Color picker dialog result event listener
	 */
	public ColorPickerDialog(Context context, int color, boolean hasAlpha,
			ColorPickerListener listener, BrushStyleListener brushPanel,BrushParams brushParams) {
		this.hasAlpha = hasAlpha;
		this.listener = listener;
		this.brushPanel=brushPanel;
		this.context=context;

		if (!hasAlpha) {
			// Set alpha to 255 (always visible) if the user can't set the alpha
			// value
			color |= 0xff000000;
		}

		// Splits the starting color into hsv and alpha. When hasAlpha is false, the alpha here is
		// 255 because of the OR above.
		Color.colorToHSV(color, hsv);
		alpha = Color.alpha(color);

		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflate view from xml and get views control

		dialogView = inflater.inflate(R.layout.draw_on_photo_lib_ambilwarna_dialog, null);

		// Only the first instance built after a close starts out GONE. Clearing the flag lets
		// later instances keep the inflated visibility until accept or cancel sets the flag again.
		if (sKeepHidden) {
			dialogView.setVisibility(View.GONE);
			sKeepHidden = false;
		}

		lockLayout = (LinearLayout) dialogView.findViewById(R.id.seekbar_lock);
		lockColorLayout = (LinearLayout) dialogView
				.findViewById(R.id.layout_lockcolor);

		sizeSeekBar = (SeekBar) dialogView.findViewById(R.id.seekbar_size);
		// Gives sizes from 0 to 30. The listener is attached before any setProgress call below, so
		// those calls already reach onProgressChanged and rebuild the brush.
		sizeSeekBar.setMax(30);
		Log.e("Progress Value(Constructor)", "" + brushSize);
		sizeSeekBar.setOnSeekBarChangeListener(this);

		yesButton = (ImageView) dialogView.findViewById(R.id.imageYes);
		noButton = (ImageView) dialogView.findViewById(R.id.imageNo);

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		hueView = dialogView.findViewById(R.id.ambilwarna_viewHue);
		satBriView = (ColorPickerSquare) dialogView
				.findViewById(R.id.ambilwarna_viewSatBri);
		cursorView = (ImageView) dialogView.findViewById(R.id.ambilwarna_cursor);
		oldColorView = dialogView.findViewById(R.id.ambilwarna_oldColor);
		newColorView = dialogView.findViewById(R.id.ambilwarna_newColor);
		targetView = (ImageView) dialogView.findViewById(R.id.ambilwarna_target);
		viewContainer = (ViewGroup) dialogView
				.findViewById(R.id.ambilwarna_viewContainer);
		overlayView = dialogView.findViewById(R.id.ambilwarna_overlay);
		alphaCursor = ((ImageView) dialogView
				.findViewById(R.id.ambilwarna_alphaCursor));
		alphaCheckered = ((ImageView) dialogView
				.findViewById(R.id.ambilwarna_alphaCheckered));

		// Without alpha, the overlay, its cursor and the checkered strip are removed from layout,
		// and the strip gets no touch listener below.
		overlayView.setVisibility(hasAlpha ? View.VISIBLE : View.GONE);
		alphaCursor.setVisibility(hasAlpha ? View.VISIBLE : View.GONE);
		alphaCheckered.setVisibility(hasAlpha ? View.VISIBLE : View.GONE);

		// Paints the square for the starting hue before any touch.
		satBriView.setHue(getHue());
		// Both swatches start with the same color; only the new one follows later edits.
		oldColorView.setBackgroundColor(color);
		newColorView.setBackgroundColor(color);

		// Refreshes the gradient and the brush on down, move and up. Returning false leaves the
		// event unconsumed, so the view's own touch handling still runs.
		overlayView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {
					updateColor();
				}
				return false;
			}
		});

		hueView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {

					// Maps touch height to hue, with the top at 360 and the bottom near 0. On a
					// 360-pixel strip, y 0 gives 360, which is folded to 0, and y 180 gives 180.
					float y = event.getY();
					if (y < 0.f)
						y = 0.f;
					
					// Clamping just under the height keeps hue a tiny positive value instead of 0.
					// updateHueCursor then leaves the cursor at the bottom instead of moving it to
					// the top, where it draws hue 0.
					if (y > hueView.getMeasuredHeight()) {
						y = hueView.getMeasuredHeight() - 0.001f; // to avoid
																	// looping
																	// from end
																	// to start.
					}
					float hue = 360.f - 360.f / hueView.getMeasuredHeight() * y;
					// Keeps hue inside [0,360).
					if (hue == 360.f) {
						hue = 0.f;
					}
					setHue(hue);

					// update view
					satBriView.setHue(getHue());
					// Cursor and swatch are updated first; updateColor then rebuilds the brush and
					// repaints the alpha gradient with the new hue.
					updateHueCursor();
					newColorView.setBackgroundColor(getColor());
					updateColor();

					// Consuming the down event keeps the rest of the gesture coming to this strip.
					return true;
				}
				return false;
			}
		});

		if (hasAlpha) {
			alphaCheckered.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_MOVE
							|| event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_UP) {

						// The top of the strip is opaque and the bottom transparent. On a
						// 200-pixel strip, y 100 gives round(127.5) = 128 and y 0 gives 255.
						float y = event.getY();
						if (y < 0.f)
							y = 0.f;
						
						if (y > alphaCheckered.getMeasuredHeight()) {
							y = alphaCheckered.getMeasuredHeight() - 0.001f; // to
																				// avoid
																				// looping
																				// from
																				// end
																				// to
																				// start.
						}
						int a = Math
								.round(255.f - ((255.f / alphaCheckered
										.getMeasuredHeight()) * y));
						// The field is set before updateAlphaCursor and updateColor because both
						// read it.
						setAlpha(a);

						// update view
						updateAlphaCursor();
						int col = getColor();
						int c = a << 24 | (col & 0x00ffffff);
						newColorView.setBackgroundColor(c);
						updateColor();

						return true;
					}
					return false;
				}
			});
		}

		satBriView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_UP) {

					// Both coordinates are clamped to the full size of the square, because
					// saturation 1 and brightness 0 are valid end values.
					float x = event.getX();
					float y = event.getY();

					if (x < 0.f)
						x = 0.f;
					if (x > satBriView.getMeasuredWidth())
						x = satBriView.getMeasuredWidth();
					if (y < 0.f)
						y = 0.f;
					if (y > satBriView.getMeasuredHeight())
						y = satBriView.getMeasuredHeight();

					// Saturation rises from left to right and brightness falls from top to bottom.
					// On a 300 by 300 square, a touch at (150, 75) gives saturation 0.5 and
					// brightness 0.75.
					setSaturation(1.f / satBriView.getMeasuredWidth() * x);
					setBrightness(1.f - (1.f / satBriView.getMeasuredHeight() * y));

					// Rebuilds the brush directly instead of through updateColor, so the alpha
					// gradient is not repainted here.
					selectBrush(brushId);

					// update view
					updateSatBriCursor();
					newColorView.setBackgroundColor(getColor());

					return true;
				}
				return false;
			}
		});

		// Accept acts only when a color listener was given. It reports the color, passes the
		// current brush to the panel, hides the view and resets both static flags, so the next
		// instance built starts hidden.
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onColorChanged(ColorPickerDialog.this, getColor());
					brushPanel.applyBrush(brushObject);
					dialogView.setVisibility(View.GONE);
					sKeepHidden = true;
					sDialogShown = false;
				}
			}
		});

		// Cancel hands null to the brush panel instead of a brush, once per touch, on its first
		// event. It also hides the view and resets both static flags.
		noButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					listener.onCancel(ColorPickerDialog.this);
					brushPanel.applyBrush(null);
					dialogView.setVisibility(View.GONE);
					sKeepHidden = true;
					sDialogShown = false;
				}
				// Returns true for every event, so the whole gesture stays with this button.
				return true;
			}
		});

		// Cursor placement needs measured sizes and positions, which are zero before the first
		// layout pass. This listener runs once after layout and then unregisters itself.
		dialogView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						updateHueCursor();
						if (ColorPickerDialog.this.hasAlpha) {
							updateAlphaCursor();
						}
						updateSatBriCursor();
						if (ColorPickerDialog.this.hasAlpha) {
							// The gradient is repainted here only when the alpha strip is in use.
							updateColor();
						}
						dialogView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		// General Preview

		previewCanvas=(PreviewCanvas) dialogView.findViewById(R.id.preview);
		
		// With saved params, the brush type and size come from them. loadBrush then builds the
		// brush from their stored color, alpha and stroke width, not from the color passed to the
		// constructor.
		if(brushParams!=null)
		{
			this.brushParams=brushParams;
			// Holds a brush type constant, not an icon drawable id, until the user picks an icon.
			brushId=brushParams.getBrushType();
			brushSize=brushParams.getSize();
			// A change in progress fires onProgressChanged, and so selectBrush, before loadBrush
			// runs. loadBrush, called next, sets the brush that the preview shows.
			sizeSeekBar.setProgress(brushParams.getSize());
			loadBrush();
		}
		else
		{
			// Defaults to the icon id for brush 11, whose brush class is BrushConfig.
			brushId=R.drawable.draw_on_photo_lib_btn_brush_11_normal;
			
			brushObject=new BrushConfig();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_11);
			
			// brushId is already set, so if the seek bar value changes, onProgressChanged rebuilds
			// brush 11 through selectBrush. The preview on the next line may then receive that
			// newer instance.
			sizeSeekBar.setProgress(brushSize);
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();
			BrushIcons.select(context,
					R.drawable.draw_on_photo_lib_btn_brush_11_selected);
		}
		
		
		// Each row receives this dialog as its BrushSelectionListener, along with the brush names
		// from the matching string array.
		naturalLayout1 = (LinearLayout) dialogView
				.findViewById(R.id.linearLayout_natural1);
		BrushListBuilder.addFirstRow(context, naturalLayout1, this,
				BrushIconSets.FIRST_ROW,
				context.getResources().getStringArray(R.array.brush_effect_name_1));
		naturalLayout2 = (LinearLayout) dialogView
				.findViewById(R.id.linearLayout_natural2);
		BrushListBuilder.addSecondRow(context, naturalLayout2, this,
				BrushIconSets.SECOND_ROW,
				context.getResources().getStringArray(R.array.brush_effect_name_2));
		naturalLayout3 = (LinearLayout) dialogView
				.findViewById(R.id.linearLayout_natural3);
		BrushListBuilder.addThirdRow(context, naturalLayout3, this,
				BrushIconSets.THIRD_ROW,
				context.getResources().getStringArray(R.array.brush_effect_name_3));
	}

	/**
	 * Reapplies the selected brush and refreshes the alpha overlay and the preview.
	 */

	private void updateColor() {

		// Rebuilds the brush first so it carries the current color and alpha.
		selectBrush(brushId);
		// The overlay fades from the opaque current hue color at the top to transparent at the
		// bottom, matching the alpha strip, where the top means 255.
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
			Color.HSVToColor(hsv),
			0x0
		});
		
		overlayView.setBackgroundDrawable(gradient);

		// brushObject can still be null when no selection has matched.
		if (brushObject != null) {
			brushObject.setAlpha((int) getAlpha());
			previewCanvas.invalidate();
		}
	}

	/**
	 * Places the cursor at the height that matches alpha, centered on the strip's left edge, with
	 * margins relative to the container's padding. On a 200-pixel strip, alpha 255 puts it at y 0
	 * and alpha 0 at y 200. It needs measured sizes, so it runs after layout or from a touch.
	 */
	protected void updateAlphaCursor() {
		float y = alphaCheckered.getMeasuredHeight()
				- (getAlpha() * alphaCheckered.getMeasuredHeight()) / 255.f;

		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) alphaCursor
				.getLayoutParams();
		p.leftMargin = (int) (alphaCheckered.getLeft()
				- Math.floor(alphaCursor.getMeasuredWidth() / 2) - viewContainer
				.getPaddingLeft());
		p.topMargin = (int) (y
				+ alphaCheckered.getTop()
				- Math.floor(alphaCursor.getMeasuredHeight() / 2) - viewContainer
				.getPaddingTop());

		alphaCursor.setLayoutParams(p);
	}

	/**
	 * Reverses the touch mapping with y = h − hue·h/360, so on a 360-pixel strip hue 90 lands at y
	 * 270. Hue 0 would land at the bottom, so it is moved to the top, where a touch at y 0
	 * produces it.
	 */
	protected void updateHueCursor() {
		float y = (hueView.getMeasuredHeight() - ((getHue() * hueView
				.getMeasuredHeight()) / 360.f));

		if (y == hueView.getMeasuredHeight()) {
			y = 0.f;
		}

		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) cursorView
				.getLayoutParams();
		p.leftMargin = (int) (hueView.getLeft()
				- Math.floor(cursorView.getMeasuredWidth() / 2) - viewContainer
				.getPaddingLeft());
		p.topMargin = (int) (y + hueView.getTop()
				- Math.floor(cursorView.getMeasuredHeight() / 2) - viewContainer
				.getPaddingTop());

		cursorView.setLayoutParams(p);
	}

	/**
	 * Centers the target at saturation·width across and (1 − brightness)·height down. On a 300 by
	 * 300 square, saturation 0.5 and brightness 0.75 put it at (150, 75) inside the square.
	 */
	protected void updateSatBriCursor() {
		float x = getSaturation() * satBriView.getMeasuredWidth();
		float y = (1.f - getBrightness()) * satBriView.getMeasuredHeight();

		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) targetView
				.getLayoutParams();
		p.leftMargin = (int) (satBriView.getLeft() + x
				- Math.floor(targetView.getMeasuredWidth() / 2) - viewContainer
				.getPaddingLeft());
		p.topMargin = (int) (satBriView.getTop() + y
				- Math.floor(targetView.getMeasuredHeight() / 2) - viewContainer
				.getPaddingTop());

		targetView.setLayoutParams(p);
	}

	/**
	 * Shows the lock overlays and disables the size bar and the color views. Android does not pass
	 * touches to the OnTouchListener of a disabled view, so the hue, alpha and square handlers
	 * stop firing. Only brushes 14, 16 and 17 call this.
	 */
	private void disableControls() {
		alphaCheckered.setEnabled(false);
		lockColorLayout.setVisibility(View.VISIBLE);
		lockLayout.setVisibility(View.VISIBLE);
		sizeSeekBar.setEnabled(false);
		hueView.setEnabled(false);
		oldColorView.setEnabled(false);
		newColorView.setEnabled(false);
		satBriView.setEnabled(false);
		overlayView.setEnabled(false);
		alphaCursor.setEnabled(false);
	}

	/**
	 * Reverses disableControls. Every other matched brush calls it, so switching away from a
	 * locking brush unlocks the controls.
	 */
	private void enableControls() {
		alphaCheckered.setEnabled(true);
		lockColorLayout.setVisibility(View.GONE);
		lockLayout.setVisibility(View.GONE);
		sizeSeekBar.setEnabled(true);
		hueView.setEnabled(true);
		oldColorView.setEnabled(true);
		newColorView.setEnabled(true);
		satBriView.setEnabled(true);
		overlayView.setEnabled(true);
		alphaCursor.setEnabled(true);
	}
	
    /**
     * Rebuilds a brush from saved params and chooses its class by brush type constant, unlike
     * selectBrush, which keys on icon drawable ids. Color, size, alpha and stroke width are copied
     * from the params as stored. Brushes 14, 16 and 17 lock the controls and the others unlock
     * them. It requires brushParams, which only the constructor sets. An unknown type leaves
     * brushObject as it was and only refreshes the preview.
     */
    public void loadBrush(){

        int brushType = brushParams.getBrushType();

        if (brushType == BrushTypes.BRUSH_12) {
            brushObject = new Brush12();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
        if (brushType == BrushTypes.BRUSH_13) {
            brushObject = new Brush13();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();


            return;
        }
        if (brushType == BrushTypes.BRUSH_14) {
            brushObject = new Brush14();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            disableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();
            return;
        }
        if (brushType == BrushTypes.BRUSH_15) {
            brushObject = new Brush15();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
        if (brushType == BrushTypes.BRUSH_16) {
            // Brush16 and Brush17 also take the screen size in pixels.
            brushObject = new Brush16(screenWidth, screenHeight);
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            disableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
        if (brushType == BrushTypes.BRUSH_17) {
            brushObject = new Brush17(screenWidth, screenHeight);
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            disableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
        if (brushType == BrushTypes.BRUSH_18) {
            brushObject = new Brush18();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
        if (brushType == BrushTypes.BRUSH_1) {
            brushObject = new Brush1();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
        if (brushType == BrushTypes.BRUSH_2) {
            brushObject = new Brush2();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
        if (brushType == BrushTypes.BRUSH_3) {
            brushObject = new Brush3();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
        if (brushType == BrushTypes.BRUSH_4) {
            brushObject = new Brush4();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
        if (brushType == BrushTypes.BRUSH_5) {
            brushObject = new Brush5();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
        if (brushType == BrushTypes.BRUSH_9) {
            brushObject = new Brush9();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
        if (brushType == BrushTypes.BRUSH_7) {
            brushObject = new Brush7();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
        if (brushType == BrushTypes.BRUSH_8) {
            brushObject = new Brush8();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }

        if (brushType == BrushTypes.BRUSH_11) {
            brushObject = new BrushConfig();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }

        if (brushType == BrushTypes.BRUSH_10) {
            brushObject = new Brush10();
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }

        if (brushType == BrushTypes.BRUSH_6) {
            // Brush6 takes the context.
            brushObject = new Brush6(context);
            brushObject.setColor(brushParams.getColor());
            brushObject.setSize(brushParams.getSize());
            brushObject.setAlpha(brushParams.getAlpha());
            brushObject.setStrokeWidth(brushParams.getStrokeWidth());
            brushObject.setBrushType(brushType);

            enableControls();
            previewCanvas.setDrawingObject(brushObject);
            previewCanvas.invalidate();

            return;
        }
		// Reached only for an unmatched type, so the preview gets whatever brush was already held,
		// possibly null.
		previewCanvas.setDrawingObject(brushObject);
		previewCanvas.invalidate();
    }
	/**
	 * Hides only this view, but the shown flag is static, so isShown on any instance turns false.
	 */
	public void hide()
	{
		sDialogShown = false;
		dialogView.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the static shown flag that all instances report, then makes this view visible.
	 */
	public void show()
	{
		sDialogShown = true;
		dialogView.setVisibility(View.VISIBLE);
	}

	/**
	 * The view is inflated without a parent, so the caller places it in a layout and toggles it
	 * through show and hide.
	 */
	public View getView(){
		return dialogView;
	}

	/**
	 * Maps the normal-state icon drawable id of brushes 1 to 18 to a new brush with the current
	 * color, alpha and brushSize, the last used as both size and stroke width. Icon choices, color
	 * touches and size changes all call it, so each change yields a fresh instance. An unmatched
	 * id is still stored, and the previous brush stays in the preview.
	 */
	@Override
	public void selectBrush(int brushId) {

		this.brushId=brushId;
		
		
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_1_normal) {
			brushObject = new Brush1();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_1);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}

		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_2_normal) {
			brushObject = new Brush2();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_2);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_3_normal) {
			brushObject = new Brush3();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_3);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_4_normal) {
			brushObject = new Brush4();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_4);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_5_normal) {
			brushObject = new Brush5();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_5);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_6_normal) {
			brushObject = new Brush6(context);
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_6);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();
			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_7_normal) {
			brushObject = new Brush7();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_7);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_8_normal) {
			brushObject = new Brush8();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_8);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_9_normal) {
			brushObject = new Brush9();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_9);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_10_normal) {
			brushObject = new Brush10();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_10);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_11_normal) {
			brushObject = new BrushConfig();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_11);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_12_normal) {
			brushObject = new Brush12();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_12);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_13_normal) {
			brushObject = new Brush13();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_13);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_14_normal) {
			brushObject = new Brush14();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_14);
			disableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_15_normal) {
			brushObject = new Brush15();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_15);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_16_normal) {
			brushObject = new Brush16(screenWidth, screenHeight);
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_16);
			disableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_17_normal) {
			brushObject = new Brush17(screenWidth, screenHeight);
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_17);
			disableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		if (brushId == R.drawable.draw_on_photo_lib_btn_brush_18_normal) {
			brushObject = new Brush18();
			brushObject.setColor(getColor());
			brushObject.setSize(brushSize);
			brushObject.setAlpha((int) getAlpha());
			brushObject.setStrokeWidth(brushSize);
			brushObject.setBrushType(BrushTypes.BRUSH_18);
			enableControls();
			previewCanvas.setDrawingObject(brushObject);
			previewCanvas.invalidate();

			return;
		}
		
		previewCanvas.setDrawingObject(brushObject);
		previewCanvas.invalidate();
	}

	/**
	 * Fires for programmatic setProgress as well as for drags, because fromUser is not checked.
	 * The new size takes effect by rebuilding the current brush.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		brushSize=progress;
		selectBrush(brushId);
	}

	/**
	 * Needs no work at the start or end of a drag, because each step is handled in
	 * onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * Reports the static flag set by show, hide, accept and cancel, not the actual visibility of
	 * this view. Building an instance does not change it.
	 */
	public boolean isShown() {
        return sDialogShown;
    }
}
