/*
 * Static tables behind the Flickr category grid. Each of the five categories has a names array and
 * a parallel icon array; CategoryAdapter pairs them by index, and FlickrActivity.searchCategory
 * indexes the names by the tapped grid position. Within a category, the two arrays must keep the
 * same length and order, or a tile would show the wrong icon or index past the end. Nothing in
 * this class fills the items list, which starts empty.
 */
package com.km.autobackgrounderaser.naturebackgrounds.flickr;

import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.naturebackgrounds.model.Frame;

import java.util.ArrayList;
import java.util.List;

// This class contains the categories for the Flickr category.
public class FlickrCategories {

    public static List<Frame> items = new ArrayList<Frame>();
    /**
     * searchCategory prefixes each of these names with "Animal ", so "Zebra" becomes "Animal
     * Zebra".
     */
    public static String[] animalNames = { "Tiger", "Kangaroo",  "Penguin",  "Lion",  "Panda",  "Horse",  "Bear",  "Monkey",  "Zebra" };
    /**
     * Icon i belongs to name i. Both arrays have nine entries.
     */
    public static int[] animalIcons = { R.drawable.ic_tiger, R.drawable.ic_kangaroo, R.drawable.ic_penguin, R.drawable.ic_lion, R.drawable.ic_panda, R.drawable.ic_horse, R.drawable.ic_bear, R.drawable.ic_monkey, R.drawable.ic_zebra };
    /**
     * Suffixed with " Beach" when searched, so "Goa" becomes "Goa Beach".
     */
    public static String[] beachNames = { "Sunset",  "Tropical",  "Wallpaper",  "Night",  "Maya Bay",  "Waikiki",  "Surfer Paradise",  "Miami",  "Goa" };
    /**
     * All nine tiles share one drawable. The array exists to match the length of the names array.
     */
    public static int[] beachIcons = { R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon };
    /**
     * Sent as the query exactly as written.
     */
    public static String[] forestNames = { "Rainforest",  "Night Forest",  "Fall Forest",  "Forest Waterfall" , "Forest Animals",  "Island Forest",  "Amazon Rainforest",  "Sequoia National Forest", "Daintree Rainforest" };
    public static int[] forestIcons = { R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon, R.drawable.beachicon };
    /**
     * Suffixed with " Waterfall" when searched, so "Jog" becomes "Jog Waterfall".
     */
    public static String[] waterfallNames = { "Niagara",  "Yosemite",  "Victoria",  "Angel",  "Jog",  "BridalVeil",  "Horseshoe",  "Shivanasamudra",  "Rainbow" };
    public static int[] waterfallIcons = { R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon, R.drawable.waterfall_icon };
    /**
     * This category has eight entries rather than nine. The leading space in " Beautiful Nature"
     * is sent in the query untrimmed.
     */
    public static String[] natureNames = { "Spring Season",  "Flowers",  "Fall Season",  " Beautiful Nature",  "Waterfalls",  "Beach",  "Forest",  "Mountains"  };
    public static int[] natureIcons = { R.drawable.ic_spring, R.drawable.ic_flowers, R.drawable.ic_fall, R.drawable.ic_beautifulnature, R.drawable.ic_waterfalls, R.drawable.ic_beach, R.drawable.ic_forest, R.drawable.ic_mountains };
}
