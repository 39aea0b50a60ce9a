/*
 * Horizontal filter strip that shows a FilterDataProvider's items, each drawn over a shared square
 * icon bitmap. At construction it reads the comma-separated liked names from settings, promotes
 * them to the front of the provider's list, and keeps the raw string and count for the adapter.
 * setSrcBitmap replaces the icon, reloadAdapter builds the adapter from the current list, and item
 * clicks mark the selection and report it through the inherited resource listener. release
 * detaches and disposes the adapter.
 */
package meltavik.best.libcamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import meltavik.best.libcamera.R;
import meltavik.best.libcamera.ui.adapter.FilterListAdapter;

import org.picspool.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.picspool.instafilter.resource.InstaFilterResource;
import org.picspool.lib.bitmap.BitmapUtil;
import org.picspool.lib.util.SettingsStore;
import org.picspool.lib.resource.ResourceItem;
import org.picspool.lib.resource.provider.ResourceProvider;
import org.picspool.lib.resource.widget.DMWBHorizontalListView;

public class ViewSelectorFilter extends FilterViewScrollSelectorBase {
    FilterDataProvider filterDataProvider;
    private Bitmap iconBitmap;
    protected FilterListAdapter filterAdapter;
    private int filterBarHeight;
    private String likeFilterString;
    private int likeCount = 0;
    private Context context;
    private int pos;

    public ViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        filterDataProvider = new FilterDataProvider(context);


        // Liked filters are promoted before any adapter exists, so they appear at the front from
        // the first display; likeCount counts every stored name, including any that no longer
        // match a filter.
        String[] likeFilters = getLikeFilter();
        if (likeFilters != null && likeFilters.length > 0) {
            setLikeFilter(likeFilters);
            likeCount = likeFilters.length;
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sel_filter, this, true);

        // Default icon, used until setSrcBitmap replaces it.
        iconBitmap = BitmapUtil.getImageFromAssets(getResources(), "filter/icon/Monroe.png");
        listView = (DMWBHorizontalListView) findViewById(R.id.horizontalListView2);
        setDataAdapter(filterDataProvider);
    }

    public void setSrcBitmap(Bitmap bitmap) {
        if (this.iconBitmap != null && !this.iconBitmap.isRecycled()) {
            this.iconBitmap.recycle();
            this.iconBitmap = null;
        }
        // When bitmap is not larger than 130 on both sides, cropToSquare returns it unchanged, so
        // the icon is then the caller's own object and the next call here recycles it.
        this.iconBitmap = cropToSquare(bitmap, 130);
    }

    private String[] getLikeFilter() {
        // Also stores the raw string in likeFilterString, which setFilterAdapter later passes to
        // the adapter; null and empty both mean no liked filters.
        likeFilterString = SettingsStore.getValue(context.getApplicationContext(), "setting", "filter_like");
        if (likeFilterString != null && likeFilterString.length() > 0) {
            return likeFilterString.split(",");
        }
        return null;
    }

    private void setLikeFilter(String[] likeFilters) {
        for (int i = 0; i < likeFilters.length; i++) {
            filterDataProvider.promoteLikedFilter(likeFilters[i]);
        }
    }

    /**
     * Only images larger than size on both sides are changed: the shorter side is scaled to size,
     * the longer side in proportion, and the centered size-by-size square is cut out. For 400 by
     * 300 with size 130, longSide is 400*130/300 = 173, the scaled image is 173 by 130, and the
     * crop starts at x = 21, y = 0. Smaller images come back unchanged and may not be square; null
     * input, a size of 0 or less, or a failing bitmap call give null.
     */
    public static Bitmap cropToSquare(Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0)
            return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > size && height > size) {
            // Scale the shorter side down to size, then cut out the centered square
            int longSide = Math.max(width, height) * size / Math.min(width, height);
            int newWidth = width > height ? longSide : size;
            int newHeight = width > height ? size : longSide;
            Bitmap src;
            try {
                src = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            } catch (Exception e) {
                return null;
            }
            int dstX = (newWidth - size) / 2;
            int dstY = (newHeight - size) / 2;
            Bitmap dst;
            try {
                dst = Bitmap.createBitmap(src, dstX, dstY, size, size);
                src.recycle();
            } catch (Exception e) {
                return null;
            }
            return dst;
        }
        return bitmap;
    }

    public void reloadAdapter() {
        setFilterAdapter(filterDataProvider);
    }

    /**
     * Each item gets the current icon, so setSrcBitmap must come before this call. The adapter is
     * built only when none exists; later calls keep it and do not hand it the new items array.
     */
    public void setFilterAdapter(ResourceProvider dataProvider) {

        int count = dataProvider.getCount();
        InstaFilterResource[] items = new InstaFilterResource[count];

        for (int i = 0; i < count; i++) {
            items[i] = (InstaFilterResource) dataProvider.getResource(i);
            items[i].setSrcBitmap(iconBitmap);
        }

        if (filterAdapter == null) {
            filterAdapter = new FilterListAdapter(getContext(), items, filterBarHeight, likeFilterString, likeCount);
        }

        listView.setAdapter(filterAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (filterAdapter != null) {
            filterAdapter.setSelectPosition(position);
            ResourceItem item = (ResourceItem) filterAdapter.getItem(position);
            // The type argument carries the adapter's item count, and the name is always empty.
            onResourceChangedListener.resourceChanged(item, "", filterAdapter.getCount(), position);

        }
    }

    public void release() {
        if (filterDataProvider != null) {
            filterDataProvider = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (filterAdapter != null)
            filterAdapter.dispose();
        filterAdapter = null;
    }

    public FilterListAdapter getFilterAdapter() {
        return filterAdapter;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setFilterBarHeight(int filterBarHeight) {
        this.filterBarHeight = filterBarHeight;
    }

    public void setLikeSelected(int position) {
        if (filterAdapter != null)
            filterAdapter.setLikeSelected(position);
    }
}
