/*
 * Hosts the filter strip under the camera preview. It sizes its parts from a given bar height,
 * embeds a ViewSelectorFilter fed with the source bitmap, and relays strip, shutter, like and
 * pull-down taps to one FilterBarListener. When a filter is picked, the strip's callback checks
 * the stored comma-separated liked names to set the like button, remembers the picked position and
 * forwards the choice. A later like tap uses that remembered position to tell the selector which
 * item to mark, and release frees the selector's adapter.
 */
package meltavik.best.libcamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Arrays;

import meltavik.best.libcamera.R;

import org.picspool.instafilter.resource.InstaFilterResource;
import org.picspool.lib.util.SettingsStore;
import org.picspool.lib.resource.ResourceItem;
import org.picspool.lib.resource.view.OnResourceChangedListener;

public class FilterBarView extends RelativeLayout {

    private ViewSelectorFilter filterSelector;
    private FilterBarListener listener;
    protected Bitmap srcBitmap;
    private Context context;
    private int pos;
    private int barHeight;
    /**
     * Position of the most recently picked filter; it is updated in the strip callback, read by
     * the like button, and stays 0 until the first pick.
     */
    private int currentPos = 0;
    private ImageView likeButton;
    public View.OnClickListener clickListener;


    public FilterBarView(Context context, Bitmap bitmap, int pos, int barHeight) {
        super(context);
        this.srcBitmap = bitmap;
        this.pos = pos;
        this.barHeight = barHeight;
        setUpViews(context);
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    /**
     * The view owns the bitmap it holds: the previous one, including the one passed to the
     * constructor, is recycled before being replaced, so a caller must not keep using a bitmap it
     * handed in earlier. Only this field changes; the selector keeps the icon it was given in
     * setUpViews.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        if (this.srcBitmap != null) {
            this.srcBitmap.recycle();
            this.srcBitmap = null;
        }

        this.srcBitmap = bitmap;
    }

    public interface FilterBarListener {
        void onResourceChanged(ResourceItem resourceItem, String name, int type, int pos);

        void onShutterClicked();

        void onLikeClicked();

        void onPullDown();
    }

    public void setOnFilterBarViewListener(FilterBarListener listener) {
        this.listener = listener;
    }

    private void setUpViews(Context context) {
        this.context = context;
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size_filter, this, true);

        RelativeLayout filterLayout = (RelativeLayout) findViewById(R.id.camera_filter_layout);
        RelativeLayout.LayoutParams filterLayoutPara = (RelativeLayout.LayoutParams) filterLayout.getLayoutParams();
        filterLayoutPara.height = barHeight;
        filterLayout.setLayoutParams(filterLayoutPara);

        //FrameLayout（拍照键所在的Layout）
        FrameLayout cameraShutterLayout = (FrameLayout) findViewById(R.id.camera_shutter_filter_ly);
        RelativeLayout.LayoutParams shutterLayout = (RelativeLayout.LayoutParams) cameraShutterLayout.getLayoutParams();
        // The bar height is split into 29ths: the shutter area takes 8, and the filter strip takes
        // 13, placed just below it with a top margin of 8. With barHeight 290 that gives an 80 px
        // shutter and a 130 px strip starting at 80 px; fractional results are truncated by the
        // int cast.
        shutterLayout.height = (int) (barHeight * 8 / 29.0f);
        cameraShutterLayout.setLayoutParams(shutterLayout);

        FrameLayout filterContainer = (FrameLayout) findViewById(R.id.layout_filter_container);
        RelativeLayout.LayoutParams layoutFilterParent = (RelativeLayout.LayoutParams) filterContainer.getLayoutParams();
        layoutFilterParent.height = (int) (barHeight * 13 / 29.0f);
        layoutFilterParent.topMargin = (int) (barHeight * 8 / 29.0f);
        filterContainer.setLayoutParams(layoutFilterParent);

        if (filterSelector != null)
            filterSelector.release();
        filterSelector = (ViewSelectorFilter) findViewById(R.id.viewSelectorFilter);
        // The bitmap and height are set before reloadAdapter because building the adapter reads
        // the selector's icon bitmap and bar height.
        filterSelector.setSrcBitmap(srcBitmap);
        filterSelector.setFilterBarHeight((int) (barHeight * 13 / 29.0f));
        filterSelector.setPos(pos);
        filterSelector.reloadAdapter();

        filterSelector.setWBOnResourceChangedListener(new OnResourceChangedListener() {

            @Override
            public void resourceChanged(ResourceItem resourceItem, String name, int type, int pos) {
                // The like button stays hidden until the first filter is chosen. Its selected
                // state follows whether the name is one of the comma-separated liked names.
                if (likeButton.getVisibility() == (INVISIBLE))
                    likeButton.setVisibility(VISIBLE);
                if (listener != null) {

                    String resourceName = ((InstaFilterResource) resourceItem).getName();
                    // Liked names are stored under section setting, key filter_like, as one
                    // comma-separated string. A name matches only if it equals a whole entry, so
                    // with a stored value of Paris,Kiss the name Kiss selects the button and Par
                    // does not.
                    String likeFilterString = SettingsStore.getValue(FilterBarView.this.context.getApplicationContext(), "setting", "filter_like");
                    if (likeFilterString != null) {
                        if (Arrays.asList(likeFilterString.split(",")).contains(resourceName))
                            likeButton.setSelected(true);
                        else
                            likeButton.setSelected(false);
                    } else
                        likeButton.setSelected(false);
                    // Remembered so that a later like tap marks this item; the pos here is the
                    // callback's parameter, not the field of the same name.
                    currentPos = pos;
                    listener.onResourceChanged(resourceItem, name, type, pos);

                }
            }
        });

        View shutter = findViewById(R.id.camera_shutter_filter_img);
        shutter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onShutterClicked();
            }
        });

        likeButton = (ImageView) findViewById(R.id.camera_like_filter_img);
        likeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (filterSelector != null) {
                        Log.i("ardo", "likeFilterImg  setLikeSelected(pos):" + currentPos);
                        // The selector is told first, then the button's selected state is flipped
                        // and the listener is notified; nothing happens when no listener is set.
                        filterSelector.setLikeSelected(currentPos);
                    }
                    if (likeButton.isSelected())
                        likeButton.setSelected(false);
                    else
                        likeButton.setSelected(true);
                    listener.onLikeClicked();
                }
            }
        });

        View pullDown = findViewById(R.id.camera_pull_down_ly);
        pullDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPullDown();
            }
        });
        likeButton.setVisibility(INVISIBLE);
    }

    /**
     * After the first call the selector field is null, so further calls do nothing.
     */
    public void release() {
        if (filterSelector != null)
            filterSelector.release();
        filterSelector = null;
    }
}
