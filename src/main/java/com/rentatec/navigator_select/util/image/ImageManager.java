/*
 * Loads image files from the app's data directory into views, keeping decoded bitmaps in a
 * memory-bounded LRU cache held by one lazily created instance. buildImagePath picks the ldpi,
 * default or xlarge directory for a file. loadBitmap and loadBitmapWithBackground show a cached
 * bitmap at once and otherwise hand the path and the cache to a BitmapLoaderTask. The cache exists
 * only after ensureCache or a first load with a view, and until then putBitmap and removeBitmap do
 * nothing and getBitmap returns null. Static helpers also check that every listed image file is
 * present and delete the listed files found on disk.
 */
package com.rentatec.navigator_select.util.image;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.widget.BackgroundView;
import com.rentatec.navigator_select.util.DeviceCapabilities;

import java.io.File;

public final class ImageManager {
    /**
     * Tag for the missing-image error logged by verifyImageFiles.
     */
    private static String logTag = "ImageManager";
    /**
     * Set by getInstance on its first call and returned unchanged afterwards.
     */
    private static ImageManager instance;

    /**
     * Before the cache exists the bitmap is silently dropped. loadBitmap and getBitmap look
     * entries up by the full file path, so the key must be that same string to be found. Adding
     * can evict least recently used entries once the total size passes the limit.
     */
    public final void putBitmap(String imageFileName, Bitmap bitmap) {
        if (bitmapCache != null) {
            bitmapCache.put(imageFileName, bitmap);
        }
    }

    /**
     * Relative paths of the image files this class checks and deletes, each starting with a
     * directory prefix that ends in a separator. Some paths appear more than once; deletion checks
     * existence first, and verification just checks the same file again.
     */
    public static final String[] imageFileNames = {
            ImageDirectories.drawableDirectory + "select_super_details_01.gmn",
            ImageDirectories.drawableDirectory + "select_super_details_02.gmn",
            ImageDirectories.drawableDirectory + "bonus_package_samsung_za.gmn",
            ImageDirectories.drawableDirectory + "shop_panorama_cockpit.gmn",
            ImageDirectories.drawableDirectory + "select_sound_cockpit_details_01.gmn",

            ImageDirectories.xlargeDirectory + "icon_favourites_map.gmn",
            ImageDirectories.xlargeDirectory + "icon_home_map.gmn",

            ImageDirectories.drawableDirectory + "back_cockpit.gmn",
            ImageDirectories.drawableDirectory + "pwt_offroad_back_cockpit.gmn",
            ImageDirectories.drawableDirectory + "back_cockpit_land.gmn",
            ImageDirectories.drawableDirectory + "brushed_aluminium_horiz.gmn",
            ImageDirectories.drawableDirectory + "brushed_aluminium_vert.gmn",
            ImageDirectories.drawableDirectory + "horizon_element.gmn",
            ImageDirectories.drawableDirectory + "horizon_scheibe.gmn",
            ImageDirectories.drawableDirectory + "icon_favourites_map.gmn",
            ImageDirectories.drawableDirectory + "icon_home_map.gmn",
            ImageDirectories.drawableDirectory + "pwt_offroad_back_cockpit.gmn",
            ImageDirectories.drawableDirectory + "pwt_offroad_back_cockpit_land.gmn",
            ImageDirectories.drawableDirectory + "screen_cockpit.gmn",
            ImageDirectories.drawableDirectory + "select_enhanced_package_details.gmn",
            ImageDirectories.drawableDirectory + "select_eu40_details.gmn",
            ImageDirectories.drawableDirectory + "select_free_package_details.gmn",
            ImageDirectories.drawableDirectory + "select_map_upgrade_details.gmn",
            ImageDirectories.drawableDirectory + "select_safety_package_details.gmn",
            ImageDirectories.drawableDirectory + "select_sound_and_fun_details_de.gmn",
            ImageDirectories.drawableDirectory + "select_traffic_details.gmn",
            ImageDirectories.drawableDirectory + "shop_4_in_1_01.gmn",
            ImageDirectories.drawableDirectory + "shop_4_in_1_02.gmn",
            ImageDirectories.drawableDirectory + "shop_adac_details.gmn",
            ImageDirectories.drawableDirectory + "shop_adac_list.gmn",
            ImageDirectories.drawableDirectory + "shop_bio_diesel_list.gmn",
            ImageDirectories.drawableDirectory + "shop_bio_diesel_overview.gmn",
            ImageDirectories.drawableDirectory + "shop_cockpit_horizon.gmn",
            ImageDirectories.drawableDirectory + "shop_cockpit_offroad.gmn",
            ImageDirectories.drawableDirectory + "shop_eu_apk.gmn",
            ImageDirectories.drawableDirectory + "shop_fresh_maps_all_details.gmn",
            ImageDirectories.drawableDirectory + "shop_fresh_maps_eu.gmn",
            ImageDirectories.drawableDirectory + "shop_fresh_maps_na.gmn",
            ImageDirectories.drawableDirectory + "shop_michelin_green_details.gmn",
            ImageDirectories.drawableDirectory + "shop_michelin_green_list.gmn",
            ImageDirectories.drawableDirectory + "shop_michelin_red_details.gmn",
            ImageDirectories.drawableDirectory + "shop_michelin_red_list.gmn",
            ImageDirectories.drawableDirectory + "shop_mobile_alert_map.gmn",
            ImageDirectories.drawableDirectory + "shop_mobile_alert_report.gmn",
            ImageDirectories.drawableDirectory + "shop_na_apk.gmn",
            ImageDirectories.drawableDirectory + "shop_osm_list.gmn",
            ImageDirectories.drawableDirectory + "shop_traffic_list.gmn",
            ImageDirectories.drawableDirectory + "shop_traffic_map.gmn",
            ImageDirectories.drawableDirectory + "shop_ukpostcode1.gmn",
            ImageDirectories.drawableDirectory + "stauometer1.gmn",
            ImageDirectories.drawableDirectory + "stauometer2.gmn",
            ImageDirectories.drawableDirectory + "stauometer3.gmn",
            ImageDirectories.drawableDirectory + "stauometer4.gmn",
            ImageDirectories.drawableDirectory + "stauometer5.gmn",

            ImageDirectories.ldpiDirectory + "back_cockpit.gmn",

            ImageDirectories.xlargeDirectory + "back_cockpit.gmn",
            ImageDirectories.xlargeDirectory + "horizon_scheibe.gmn",
            ImageDirectories.xlargeDirectory + "default_map.gmn",
            ImageDirectories.xlargeDirectory + "stauometer1.gmn",
            ImageDirectories.xlargeDirectory + "stauometer2.gmn",
            ImageDirectories.xlargeDirectory + "stauometer3.gmn",
            ImageDirectories.xlargeDirectory + "stauometer4.gmn",
            ImageDirectories.xlargeDirectory + "stauometer5.gmn",

            ImageDirectories.drawableDirectory + "default_map.gmn",
            ImageDirectories.drawableDirectory + "d000.gmn",
            ImageDirectories.drawableDirectory + "d100.gmn",
            ImageDirectories.drawableDirectory + "d200.gmn",
            ImageDirectories.drawableDirectory + "d210.gmn",
            ImageDirectories.drawableDirectory + "d211.gmn",
            ImageDirectories.drawableDirectory + "d212.gmn",
            ImageDirectories.drawableDirectory + "d222.gmn",
            ImageDirectories.drawableDirectory + "d240.gmn",
            ImageDirectories.drawableDirectory + "d300.gmn",
            ImageDirectories.drawableDirectory + "d310.gmn",
            ImageDirectories.drawableDirectory + "d311.gmn",
            ImageDirectories.drawableDirectory + "d312.gmn",
            ImageDirectories.drawableDirectory + "d320.gmn",
            ImageDirectories.drawableDirectory + "d321.gmn",
            ImageDirectories.drawableDirectory + "d322.gmn",
            ImageDirectories.drawableDirectory + "d340.gmn",
            ImageDirectories.drawableDirectory + "d400.gmn",
            ImageDirectories.drawableDirectory + "d410.gmn",
            ImageDirectories.drawableDirectory + "d411.gmn",
            ImageDirectories.drawableDirectory + "d412.gmn",
            ImageDirectories.drawableDirectory + "d420.gmn",
            ImageDirectories.drawableDirectory + "d421.gmn",
            ImageDirectories.drawableDirectory + "d422.gmn",
            ImageDirectories.drawableDirectory + "d430.gmn",
            ImageDirectories.drawableDirectory + "d431.gmn",
            ImageDirectories.drawableDirectory + "d432.gmn",
            ImageDirectories.drawableDirectory + "d440.gmn",
            ImageDirectories.drawableDirectory + "n000.gmn",
            ImageDirectories.drawableDirectory + "n100.gmn",
            ImageDirectories.drawableDirectory + "n200.gmn",
            ImageDirectories.drawableDirectory + "n210.gmn",
            ImageDirectories.drawableDirectory + "n211.gmn",
            ImageDirectories.drawableDirectory + "n212.gmn",
            ImageDirectories.drawableDirectory + "n222.gmn",
            ImageDirectories.drawableDirectory + "n240.gmn",
            ImageDirectories.drawableDirectory + "n300.gmn",
            ImageDirectories.drawableDirectory + "n310.gmn",
            ImageDirectories.drawableDirectory + "n311.gmn",
            ImageDirectories.drawableDirectory + "n312.gmn",
            ImageDirectories.drawableDirectory + "n320.gmn",
            ImageDirectories.drawableDirectory + "n321.gmn",
            ImageDirectories.drawableDirectory + "n322.gmn",
            ImageDirectories.drawableDirectory + "n340.gmn",
            ImageDirectories.drawableDirectory + "n400.gmn",
            ImageDirectories.drawableDirectory + "n410.gmn",
            ImageDirectories.drawableDirectory + "n411.gmn",
            ImageDirectories.drawableDirectory + "n412.gmn",
            ImageDirectories.drawableDirectory + "n420.gmn",
            ImageDirectories.drawableDirectory + "n421.gmn",
            ImageDirectories.drawableDirectory + "n422.gmn",
            ImageDirectories.drawableDirectory + "n430.gmn",
            ImageDirectories.drawableDirectory + "n431.gmn",
            ImageDirectories.drawableDirectory + "n432.gmn",
            ImageDirectories.drawableDirectory + "n440.gmn",
            ImageDirectories.drawableDirectory + "d000_2x.gmn",
            ImageDirectories.drawableDirectory + "d100_2x.gmn",
            ImageDirectories.drawableDirectory + "d200_2x.gmn",
            ImageDirectories.drawableDirectory + "d210_2x.gmn",
            ImageDirectories.drawableDirectory + "d211_2x.gmn",
            ImageDirectories.drawableDirectory + "d212_2x.gmn",
            ImageDirectories.drawableDirectory + "d222_2x.gmn",
            ImageDirectories.drawableDirectory + "d240_2x.gmn",
            ImageDirectories.drawableDirectory + "d300_2x.gmn",
            ImageDirectories.drawableDirectory + "d310_2x.gmn",
            ImageDirectories.drawableDirectory + "d311_2x.gmn",
            ImageDirectories.drawableDirectory + "d312_2x.gmn",
            ImageDirectories.drawableDirectory + "d320_2x.gmn",
            ImageDirectories.drawableDirectory + "d321_2x.gmn",
            ImageDirectories.drawableDirectory + "d322_2x.gmn",
            ImageDirectories.drawableDirectory + "d340_2x.gmn",
            ImageDirectories.drawableDirectory + "d400_2x.gmn",
            ImageDirectories.drawableDirectory + "d410_2x.gmn",
            ImageDirectories.drawableDirectory + "d411_2x.gmn",
            ImageDirectories.drawableDirectory + "d412_2x.gmn",
            ImageDirectories.drawableDirectory + "d420_2x.gmn",
            ImageDirectories.drawableDirectory + "d421_2x.gmn",
            ImageDirectories.drawableDirectory + "d422_2x.gmn",
            ImageDirectories.drawableDirectory + "d430_2x.gmn",
            ImageDirectories.drawableDirectory + "d431_2x.gmn",
            ImageDirectories.drawableDirectory + "d432_2x.gmn",
            ImageDirectories.drawableDirectory + "d440_2x.gmn",
            ImageDirectories.drawableDirectory + "n000_2x.gmn",
            ImageDirectories.drawableDirectory + "n100_2x.gmn",
            ImageDirectories.drawableDirectory + "n200_2x.gmn",
            ImageDirectories.drawableDirectory + "n210_2x.gmn",
            ImageDirectories.drawableDirectory + "n211_2x.gmn",
            ImageDirectories.drawableDirectory + "n212_2x.gmn",
            ImageDirectories.drawableDirectory + "n222_2x.gmn",
            ImageDirectories.drawableDirectory + "n240_2x.gmn",
            ImageDirectories.drawableDirectory + "n300_2x.gmn",
            ImageDirectories.drawableDirectory + "n310_2x.gmn",
            ImageDirectories.drawableDirectory + "n311_2x.gmn",
            ImageDirectories.drawableDirectory + "n312_2x.gmn",
            ImageDirectories.drawableDirectory + "n320_2x.gmn",
            ImageDirectories.drawableDirectory + "n321_2x.gmn",
            ImageDirectories.drawableDirectory + "n322_2x.gmn",
            ImageDirectories.drawableDirectory + "n340_2x.gmn",
            ImageDirectories.drawableDirectory + "n400_2x.gmn",
            ImageDirectories.drawableDirectory + "n410_2x.gmn",
            ImageDirectories.drawableDirectory + "n411_2x.gmn",
            ImageDirectories.drawableDirectory + "n412_2x.gmn",
            ImageDirectories.drawableDirectory + "n420_2x.gmn",
            ImageDirectories.drawableDirectory + "n421_2x.gmn",
            ImageDirectories.drawableDirectory + "n422_2x.gmn",
            ImageDirectories.drawableDirectory + "n430_2x.gmn",
            ImageDirectories.drawableDirectory + "n431_2x.gmn",
            ImageDirectories.drawableDirectory + "n432_2x.gmn",
            ImageDirectories.drawableDirectory + "n440_2x.gmn",
            ImageDirectories.drawableDirectory + "no_weather.gmn",
            ImageDirectories.drawableDirectory + "no_weather_2x.gmn",
            ImageDirectories.drawableDirectory + "mmr_map_mode_walk.gmn",
            ImageDirectories.drawableDirectory + "mmr_map_mode_bus.gmn",
            ImageDirectories.drawableDirectory + "mmr_map_mode_subway.gmn",
            ImageDirectories.drawableDirectory + "mmr_map_mode_train.gmn",
            ImageDirectories.drawableDirectory + "mmr_map_mode_ferry.gmn",
            ImageDirectories.drawableDirectory + "mmr_map_mode_taxi.gmn",
            ImageDirectories.drawableDirectory + "mmr_flag.gmn",
            ImageDirectories.drawableDirectory + "select_enhanced_package_details.gmn",
            ImageDirectories.drawableDirectory + "select_sound_3d_details.gmn",
            ImageDirectories.drawableDirectory + "shop_base.gmn",
            ImageDirectories.drawableDirectory + "shop_cockpit_sony.gmn",
            ImageDirectories.drawableDirectory + "shop_fresh_maps_aus.gmn",
            ImageDirectories.drawableDirectory + "shop_fresh_maps_na.gmn",
            ImageDirectories.drawableDirectory + "shop_fresh_maps_sam.gmn",
            ImageDirectories.drawableDirectory + "shop_fresh_maps_zaf.gmn",
            ImageDirectories.drawableDirectory + "shop_fresh_sony.gmn",
            ImageDirectories.drawableDirectory + "shop_mal_premium_detail.gmn",
            ImageDirectories.drawableDirectory + "shop_mal_us_detail.gmn",
            ImageDirectories.drawableDirectory + "shop_mmr_sony.gmn",
            ImageDirectories.drawableDirectory + "shop_panorama_sony.gmn",
            ImageDirectories.drawableDirectory + "shop_premium.gmn",
            ImageDirectories.drawableDirectory + "shop_smartwatch_sony.gmn",
            ImageDirectories.drawableDirectory + "shop_subscription.gmn",
            ImageDirectories.drawableDirectory + "shop_traffic_sony.gmn"};

    /**
     * Tests the path exactly as given; java.io.File resolves a relative path against the working
     * directory, so the callers here pass paths built from the data path.
     */
    public static boolean fileExists(String imageFileName) {
        return new File(imageFileName).exists();
    }

    /**
     * First deletes the three image directory paths under the data path, but only when a path is a
     * regular file, then deletes each listed image file that exists. A directory at one of those
     * paths is not deleted.
     */
    public static void deleteObsoleteImages() {
        String[] obsoleteDirectories = {NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory,
                NaviApp.getDataPath() + File.separator + ImageDirectories.ldpiDirectory,
                NaviApp.getDataPath() + File.separator + ImageDirectories.xlargeDirectory};
        // The bound 3 matches the three entries of obsoleteDirectories; adding a directory means
        // raising it.
        for (int i = 0; i < 3; i++) {
            File f = new File(obsoleteDirectories[i]);
            // isFile is false for a directory or a missing path, so only a plain file at one of
            // these names is removed.
            if (f.isFile()) {
                f.delete();
            }
        }
        for (int i = 0; i < imageFileNames.length; i++) {
            // The existence check skips files already gone, including the second copy of a
            // duplicated entry; delete's boolean result is ignored, so a failed deletion goes
            // unreported.
            if (fileExists(NaviApp.getDataPath() + imageFileNames[i])) {
                new File(NaviApp.getDataPath() + imageFileNames[i]).delete();
            }
        }
    }

    public static String buildImagePath(String fileName, Integer smallImageWidth, boolean preferXlarge) {
        String imagePath;
        if (smallImageWidth <= 120) {
            imagePath = NaviApp.getDataPath() + File.separator + ImageDirectories.ldpiDirectory;
        } else {
            imagePath = NaviApp.getDataPath() + File.separator + ImageDirectories.drawableDirectory;
        }
        if (preferXlarge) {
            imagePath = NaviApp.getDataPath() + File.separator + ImageDirectories.xlargeDirectory;
        }
        return imagePath + fileName;
    }

    /**
     * Null until initCache runs; the load methods pass this same cache object to each
     * BitmapLoaderTask they start.
     */
    private LruCache<String, Bitmap> bitmapCache;

    /**
     * Creating the instance does not build the cache, which needs a Context and comes from
     * ensureCache or the first load with a non-null view.
     */
    public static ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private ImageManager() {
    }

    /**
     * Returns null when the cache does not exist yet or has no entry for the key; a hit also marks
     * the entry as most recently used.
     */
    public final Bitmap getBitmap(String imageFileName) {
        if (bitmapCache == null) {
            return null;
        }
        return bitmapCache.get(imageFileName);
    }

    /**
     * Decodes the file on the calling thread, at full size and without the cache, and sets it on
     * the ImageView; a missing file leaves the view's current drawable in place.
     */
    public static void setImageFromFile(ImageView imageView, String imageFilePath, Resources resources) {
        if (fileExists(imageFilePath)) {
            Bitmap cacheBitmap = BitmapFactory.decodeFile(imageFilePath);
            imageView.setImageDrawable(new BitmapDrawable(resources, cacheBitmap));
        }
    }

    /**
     * Shows the image as the content of an ImageView or as the background of any other view; a
     * null view does nothing. A cache hit sets the drawable at once; a miss with an existing file
     * starts a BitmapLoaderTask with the view, the cache and samplingFactor; a missing file does
     * nothing.
     */
    public final void loadBitmap(String imageFilePath, View view, int samplingFactor) {
        if (view != null) {
            Bitmap bitmap;
            // Creating the cache first ensures the task below receives a real cache object rather
            // than null.
            if (bitmapCache == null) {
                initCache(view.getContext());
            }
            // The full file path is the cache key, so the same image reached through two different
            // path strings gets two separate entries.
            bitmap = getBitmap(imageFilePath);
            if (bitmap != null) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
                } else {
                    view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                }
            } else if (fileExists(imageFilePath)) {
                // execute runs the task asynchronously, so this method returns without waiting for
                // it.
                new BitmapLoaderTask(view, this.bitmapCache, samplingFactor).execute(new String[]{imageFilePath});
            }
        }
    }

    /**
     * Same cache-first flow as loadBitmap, except that a cache miss also passes backgroundView to
     * the loader task; a cache hit sets the drawable directly and does not use backgroundView.
     */
    public final void loadBitmapWithBackground(String imageFilePath, View view, int samplingFactor,
            BackgroundView backgroundView) {
        if (view != null) {
            Bitmap bm;
            if (this.bitmapCache == null) {
                initCache(view.getContext());
            }
            bm = getBitmap(imageFilePath);
            if (bm != null) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(new BitmapDrawable(view.getResources(), bm));
                } else {
                    view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bm));
                }
            } else if (fileExists(imageFilePath)) {
                BitmapLoaderTask bitmapLoaderTask = new BitmapLoaderTask(view, this.bitmapCache, samplingFactor);
                // Set before execute so the task holds the background view from the moment it
                // starts.
                bitmapLoaderTask.setBackgroundView(backgroundView);
                bitmapLoaderTask.execute(new String[]{imageFilePath});
            }
        }
    }

    /**
     * Removing an entry only drops it from the cache; bitmaps already set on views keep showing.
     */
    public final void removeBitmap(String imageFileName) {
        if (bitmapCache != null) {
            bitmapCache.remove(imageFileName);
        }
    }

    /**
     * Sizes the cache at a quarter of the app's memory class, converted from megabytes to bytes,
     * e.g. 64 gives 67108864 and a limit of 16777216. Each call replaces any existing cache with a
     * new empty one, which is why callers check for null first.
     */
    private void initCache(Context context) {
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        int memClass = ((ActivityManager) context.getSystemService("activity")).getMemoryClass() * 1048576;
        this.bitmapCache = new LruCache<String, Bitmap>(memClass / 4) {
            @Override
            protected final int sizeOf(String obj, Bitmap bitmap) {
                // The estimated cost is width * height * 4, scaled by density and truncated to
                // int, in the same units as the limit: a 100x100 bitmap at density 2.0 counts as
                // 80000, so 209 of them fit under 16777216.
                return (int) (bitmap.getWidth() * bitmap.getHeight() * 4 * DeviceCapabilities.density);
            }
        };
    }

    /**
     * Stops at the first missing file, logging only that name and returning false; returns true
     * only when every listed file exists under the data path.
     */
    public static boolean verifyImageFiles() {
        boolean result = true;
        for (int i = 0; i < imageFileNames.length; i++) {
            if (!fileExists(NaviApp.getDataPath() + File.separator + imageFileNames[i])) {
                Log.e(logTag, "Missing image : " + imageFileNames[i]);
                return false;
            }
        }
        return result;
    }

    /**
     * Calling this early lets putBitmap and getBitmap work before any view has been loaded; a
     * later call keeps the existing cache and its entries.
     */
    public final void ensureCache(Context context) {
        if (bitmapCache == null) {
            initCache(context);
        }
    }
}
