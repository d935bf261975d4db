package com.km.drawonphotolib.brushstyles;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon views of the open picker's rows. An icon shows its _selected drawable when its brush is
 * the chosen one, and its _normal drawable otherwise.
 */
public class BrushIcons {

    static final List<ImageView> ICONS = new ArrayList<>();

    /** Shows the given _selected icon as chosen and every other icon as normal. */
    public static void select(Context context, int selectedIconId) {
        for (ImageView icon : ICONS) {
            int normalId = (Integer) icon.getTag();
            icon.setImageResource(selectedId(context, normalId) == selectedIconId ? selectedIconId : normalId);
        }
    }

    /** The _selected drawable that goes with a _normal one, found by name. */
    static int selectedId(Context context, int normalId) {
        String name = context.getResources().getResourceEntryName(normalId).replace("_normal", "_selected");
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
