/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: one filter as a resource item. Its icon is its source picture filtered, or the icon file
 * while it has no source picture.
 */
package org.picspool.instafilter.resource;

import android.graphics.Bitmap;

import org.picspool.lib.filter.gpu.father.GPUImageFilter;
import org.picspool.lib.resource.ResourceItem;

public class InstaFilterResource extends ResourceItem {
    private Bitmap srcBitmap;

    public void setSrcBitmap(Bitmap bitmap) {
        this.srcBitmap = bitmap;
    }

    /** A new instance of the filter this item stands for; the plain filter here. */
    public GPUImageFilter createFilter() {
        return new GPUImageFilter();
    }

    @Override
    public Bitmap getIconBitmap() {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return super.getIconBitmap();
        }
        return createFilter().apply(srcBitmap);
    }
}
