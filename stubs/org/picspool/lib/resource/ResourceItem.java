/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: a named item with an icon file.
 */
package org.picspool.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

import org.picspool.lib.bitmap.BitmapUtil;

public class ResourceItem {
    /** Where the icon file lies: ASSERT is the app's assets. */
    public enum LocationType {
        ASSERT
    }

    private Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType;
    private boolean showTextEnabled;
    private String showText;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public void setShowTextEnabled(boolean showTextEnabled) {
        this.showTextEnabled = showTextEnabled;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean isShowName() {
        return showTextEnabled;
    }

    /** A new bitmap of the icon on each call, or null when there is none. */
    public Bitmap getIconBitmap() {
        if (iconFileName == null || iconType != LocationType.ASSERT || context == null) {
            return null;
        }
        return BitmapUtil.getImageFromAssets(context.getResources(), iconFileName);
    }

    public void loadIconBitmap(IconLoadListener listener) {
        listener.onIconLoaded(getIconBitmap());
    }
}
