/*
 * Feeds a filter strip from InstaFilterResource items. Each row is a vertical LinearLayout with an
 * icon above a name label; it is built once and reused through convertView. Liked names are parsed
 * from a comma-separated string when the adapter is built. setLikeSelected toggles one name and
 * writes the whole list back to settings, and setSelectPosition moves the highlight. Icons are
 * fetched per position on first bind and kept until dispose recycles them.
 */
package meltavik.best.libcamera.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.picspool.instafilter.resource.InstaFilterResource;
import org.picspool.lib.util.SettingsStore;

/**
 * The camera's filter strip: each item's icon and name, the selected one highlighted, liked ones
 * marked with a heart. The first likeCount items are the promoted copies of the liked filters.
 */
public class FilterListAdapter extends BaseAdapter {
    private static final int SELECTED_COLOR = Color.parseColor("#FF4081");

    private final Context context;
    private final InstaFilterResource[] items;
    private final int itemHeight;
    private final List<String> likedNames = new ArrayList<String>();
    private final SparseArray<Bitmap> icons = new SparseArray<Bitmap>();
    /**
     * -1 matches no position, so nothing is highlighted until setSelectPosition is called.
     */
    private int selectPosition = -1;

    public FilterListAdapter(Context context, InstaFilterResource[] items, int itemHeight, String likeFilterString, int likeCount) {
        this.context = context;
        this.items = items;
        this.itemHeight = itemHeight;
        // TextUtils.isEmpty also covers null. Otherwise "Sepia,Mono" becomes [Sepia, Mono], and a
        // name repeated in the string is kept twice.
        if (!TextUtils.isEmpty(likeFilterString)) {
            likedNames.addAll(Arrays.asList(likeFilterString.split(",")));
        }
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    /** Adds or removes the filter's name in the "setting"/"filter_like" list. */
    public void setLikeSelected(int position) {
        String name = items[position].getName();
        // List.remove returns false when the name was absent, so a single call toggles it: a liked
        // name is dropped, any other is appended.
        if (!likedNames.remove(name)) {
            likedNames.add(name);
        }
        // The list is rejoined with commas, e.g. [Sepia, Mono] gives "Sepia,Mono", the same form
        // the constructor splits.
        SettingsStore.setValue(context.getApplicationContext(), "setting", "filter_like", TextUtils.join(",", likedNames));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            // The icon square is two thirds of the item height, e.g. 90 gives 60 px. When
            // itemHeight is 0 or less it falls back to WRAP_CONTENT.
            int side = itemHeight > 0 ? itemHeight * 2 / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(icon, new LinearLayout.LayoutParams(side, side));
            TextView name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setTextSize(11);
            name.setGravity(Gravity.CENTER);
            item.addView(name);
            item.setPadding(6, 4, 6, 4);
        }
        InstaFilterResource resource = items[position];
        // The cache is keyed by position, so each bitmap is fetched once and reused on every later
        // bind of that position.
        Bitmap icon = icons.get(position);
        if (icon == null) {
            icon = resource.getIconBitmap();
            icons.put(position, icon);
        }
        ((ImageView) item.getChildAt(0)).setImageBitmap(icon);
        String name = resource.getName();
        ((TextView) item.getChildAt(1)).setText(likedNames.contains(name) ? "\u2665 " + name : name);
        item.setBackgroundColor(position == selectPosition ? SELECTED_COLOR : Color.TRANSPARENT);
        return item;
    }

    /** Recycles the icons made for the strip. */
    public void dispose() {
        // Bitmaps already recycled elsewhere are skipped. Clearing the cache afterwards makes a
        // later getView fetch fresh icons.
        for (int i = 0; i < icons.size(); i++) {
            Bitmap icon = icons.valueAt(i);
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }
        }
        icons.clear();
    }
}
