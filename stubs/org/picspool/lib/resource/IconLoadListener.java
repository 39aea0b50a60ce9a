/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: told when an item's icon is ready.
 */
package org.picspool.lib.resource;

import android.graphics.Bitmap;

public interface IconLoadListener {
    void onIconLoaded(Bitmap bitmap);
}
