/*
 * Builds the picker's brush rows into the given layouts and keeps BrushIcons.ICONS in step with
 * the views created. The rows should be added first, second, then third, because addFirstRow
 * empties the shared icon list that the later rows extend. Each icon carries its _normal drawable
 * id as its tag. A tap passes that id to the listener, then asks BrushIcons to show the tapped
 * icon as selected and every other registered icon as normal.
 */
package com.km.drawonphotolib.brushstyles;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fills a row of the picker with brush icons and their names. A tap selects that brush and shows
 * its icon as chosen.
 */
public class BrushListBuilder {

    /** The first row starts a new picker, so the icons of an earlier one are forgotten. */
    public static void addFirstRow(Context context, LinearLayout row, BrushSelectionListener listener, int[] icons, String[] names) {
        // Without this clear, views from a closed picker would stay in the static list and keep
        // being updated on every tap.
        BrushIcons.ICONS.clear();
        addRow(context, row, listener, icons, names);
    }

    public static void addSecondRow(Context context, LinearLayout row, BrushSelectionListener listener, int[] icons, String[] names) {
        addRow(context, row, listener, icons, names);
    }

    public static void addThirdRow(Context context, LinearLayout row, BrushSelectionListener listener, int[] icons, String[] names) {
        addRow(context, row, listener, icons, names);
    }

    private static void addRow(final Context context, LinearLayout row, final BrushSelectionListener listener, int[] icons, String[] names) {
        // 48 dp in pixels, truncated. At density 3 this is 144 pixels square.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < icons.length; i++) {
            // Copied into a final local so each click handler keeps its own icon's id.
            final int iconId = icons[i];
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconId);
            // BrushIcons.select casts this tag back to Integer to restore the normal icon, so the
            // tag must stay the drawable id.
            icon.setTag(iconId);
            icon.setOnClickListener(v -> {
                // The listener gets the _normal id. Only the displayed drawable changes to the
                // _selected one.
                listener.selectBrush(iconId);
                BrushIcons.select(context, BrushIcons.selectedId(context, iconId));
            });
            item.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            // A names array shorter than icons leaves the extra icons with empty labels rather
            // than failing.
            name.setText(i < names.length ? names[i] : "");
            name.setTextSize(10);
            item.addView(name);
            row.addView(item);
            // Registering after the view is built means a tap on any row updates the icons of all
            // rows built since the last addFirstRow.
            BrushIcons.ICONS.add(icon);
        }
    }
}
