/*
 * Supplies the camera filter list as a ResourceProvider. The constructor builds 26 FilterItem
 * entries, each pairing a localized display name and an asset icon with a FilterType, and keeps a
 * snapshot of that order. promoteLikedFilter inserts liked entries at the front of the live list,
 * which getCount and getResource expose by position. Each FilterItem builds its GPU filter only
 * when createFilter is called, by handing its FilterType to FilterFactory, which loads a
 * tone-curve, lookup or texture-lookup filter from assets, or returns a plain GPUImageFilter.
 */
package meltavik.best.libcamera.widget.filterbar;

import android.content.Context;

import meltavik.best.libcamera.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.picspool.instafilter.resource.InstaFilterResource;
import org.picspool.lib.bitmap.BitmapUtil;
import org.picspool.lib.filter.gpu.effect.LookupFilter;
import org.picspool.lib.filter.gpu.effect.ToneCurveFilter;
import org.picspool.lib.filter.gpu.father.GPUImageFilter;
import org.picspool.lib.resource.ResourceItem;
import org.picspool.lib.resource.provider.ResourceProvider;

public class FilterDataProvider implements ResourceProvider {
    /**
     * Live, ordered list served to the strip; after liked names are promoted it can hold the same
     * item more than once.
     */
    public List<InstaFilterResource> filters = new ArrayList();
    /**
     * Snapshot of the list as first built; lookups by name search it, so promotion never finds
     * entries it has itself inserted.
     */
    private List<InstaFilterResource> originalFilters = new ArrayList();
    private Context context;

    /**
     * Resolves the display name from the string resource once and uses it both as the item's name
     * and as its shown label, so the name compared by promoteLikedFilter and by the liked-names
     * string is the localized text. The item is appended, so the order of calls sets the default
     * strip order.
     */
    private InstaFilterResource addFilter(int nameId, String iconPath, FilterType filterType) {

        FilterItem item = new FilterItem();
        String name = context.getResources().getString(nameId);
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconPath);
        item.setIconType(ResourceItem.LocationType.ASSERT);
        item.setShowTextEnabled(true);
        item.setShowText(name);
        item.setFilterType(filterType);
        filters.add(item);

        return item;
    }

    /**
     * A new value needs a matching case in FilterFactory.createFilter; without one it gets the
     * default plain GPUImageFilter.
     */
    public enum FilterType {
        NO_FILTER,
        LS_CHOCOLATE,
        LS_SNNSHINE,
        LS_MOREN,
        LUT_1,
        LUT_5,
        LUT_6,
        LUT_FUZHOUT_2,
        LUT_FUZHOUT_4,
        LUT_FUZHOUT_5,
        MT_2,
        MT_3,
        MT_4,
        MT_5,
        MT_6,
        MT_8,
        MT_9,
        WT_3,
        WT_4,
        WT_6,
        WT_7,
        WT_9,
        WT_10,
        WT_12,
        WT_13,
        WT_14
    }

    public FilterDataProvider(Context context) {
        super();
        this.context = context;
        filters.clear();

        // The first entry is the unfiltered original; the order here is the default strip order
        // before any liked filters are promoted.
        addFilter(R.string.camera_filter_name_Original, "filter/icon1/icon_00.png", FilterType.NO_FILTER);
        addFilter(R.string.camera_filter_name_Natural, "filter/icon1/icon_01.png", FilterType.WT_9);
        addFilter(R.string.camera_filter_name_Breeze, "filter/icon1/icon_02.png", FilterType.LUT_6);
        addFilter(R.string.camera_filter_name_Gorgeous, "filter/icon1/icon_03.png", FilterType.LUT_FUZHOUT_2);
        addFilter(R.string.camera_filter_name_Glossy, "filter/icon1/icon_04.png", FilterType.LUT_5);
        addFilter(R.string.camera_filter_name_lucid, "filter/icon1/icon_05.png", FilterType.WT_13);
        addFilter(R.string.camera_filter_name_Pure, "filter/icon1/icon_06.png", FilterType.WT_6);
        addFilter(R.string.camera_filter_name_Charm, "filter/icon1/icon_07.png", FilterType.MT_5);
        addFilter(R.string.camera_filter_name_Splendid, "filter/icon1/icon_08.png", FilterType.MT_6);
        addFilter(R.string.camera_filter_name_Queen, "filter/icon1/icon_09.png", FilterType.MT_4);
        addFilter(R.string.camera_filter_name_Paris, "filter/icon1/icon_10.png", FilterType.LUT_1);
        addFilter(R.string.camera_filter_name_Romantic, "filter/icon1/icon_11.png", FilterType.MT_8);
        addFilter(R.string.camera_filter_name_Frozen, "filter/icon1/icon_12.png", FilterType.LUT_FUZHOUT_4);
        addFilter(R.string.camera_filter_name_Cream, "filter/icon1/icon_13.png", FilterType.LUT_FUZHOUT_5);
        addFilter(R.string.camera_filter_name_Noble, "filter/icon1/icon_14.png", FilterType.LS_CHOCOLATE);
        addFilter(R.string.camera_filter_name_Luna, "filter/icon1/icon_15.png", FilterType.WT_14);
        addFilter(R.string.camera_filter_name_Kiss, "filter/icon1/icon_16.png", FilterType.WT_4);
        addFilter(R.string.camera_filter_name_Marryme, "filter/icon1/icon_17.png", FilterType.LS_SNNSHINE);
        addFilter(R.string.camera_filter_name_Pink, "filter/icon1/icon_18.png", FilterType.LS_MOREN);
        addFilter(R.string.camera_filter_name_Lovely, "filter/icon1/icon_19.png", FilterType.MT_3);
        addFilter(R.string.camera_filter_name_Mellow, "filter/icon1/icon_20.png", FilterType.WT_10);
        addFilter(R.string.camera_filter_name_Milk, "filter/icon1/icon_21.png", FilterType.WT_12);
        addFilter(R.string.camera_filter_name_Cocoa, "filter/icon1/icon_22.png", FilterType.MT_2);
        addFilter(R.string.camera_filter_name_Sophie, "filter/icon1/icon_23.png", FilterType.WT_3);
        addFilter(R.string.camera_filter_name_Noir, "filter/icon1/icon_24.png", FilterType.MT_9);
        addFilter(R.string.camera_filter_name_Dusk, "filter/icon1/icon_25.png", FilterType.WT_7);
        // ArrayList.clone copies the list but not its items, so both lists share the same
        // FilterItem objects while later inserts into filters leave this snapshot at 26 entries.
        originalFilters = (List<InstaFilterResource>) ((ArrayList) filters).clone();
    }

    /**
     * Finds the first snapshot entry whose name equals likeFilterName and inserts that same object
     * at index 0 of the live list, without removing it from its original place. Repeated calls
     * stack in reverse: promoting Paris and then Kiss gives Kiss, Paris, then all 26 originals, 28
     * entries in total. A name with no match, including null, leaves the list unchanged.
     */
    public void promoteLikedFilter(String likeFilterName) {
        int i = 0;
        for (i = 0; i < originalFilters.size(); i++) {
            String filterName = originalFilters.get(i).getName();
            if (filterName.equals(likeFilterName))
                break;
        }

        // A stored name may no longer match any filter (e.g. after a language change)
        if (i < originalFilters.size())
            filters.add(0, originalFilters.get(i));
    }

    @Override
    public int getCount() {
        // Counts promoted duplicates too, so the result can exceed 26.
        return filters.size();
    }

    @Override
    public ResourceItem getResource(int position) {
        return filters.get(position);
    }


    /**
     * Resource item that carries a FilterType alongside the inherited name, icon and label;
     * createFilter reaches assets through the context set in addFilter.
     */
    public static class FilterItem extends InstaFilterResource {

        private FilterType filterType;

        public void setFilterType(FilterType filterType) {
            this.filterType = filterType;
        }

        public FilterType getFilterType() {
            return filterType;
        }

        @Override
        public GPUImageFilter createFilter() {
            return FilterFactory.createFilter(getContext(), filterType);
        }
    }

    public static class FilterFactory {

        /**
         * Lookup-table filter loaded from a PNG asset and set to intensity 0.8.
         */
        private static GPUImageFilter createLutFilter(Context context, String path) {
            LookupFilter lutFilter = new LookupFilter();
            lutFilter.setBitmap(BitmapUtil.getImageFromAssets(context.getResources(), path));
            lutFilter.setIntensity(0.8f);
            return lutFilter;
        }

        /**
         * Same as createLutFilter but with TextureLookupFilter; the factory uses it for LUT_5,
         * LUT_6 and every MT_ and WT_ type.
         */
        private static GPUImageFilter createTextureFilter(Context context, String path) {
            TextureLookupFilter lutFilter = new TextureLookupFilter();
            lutFilter.setBitmap(BitmapUtil.getImageFromAssets(context.getResources(), path));
            lutFilter.setIntensity(0.8f);
            return lutFilter;
        }

        /**
         * Reads a tone-curve file from assets; try-with-resources closes the stream whether or not
         * setCurveFile succeeds. An IOException while opening or reading gives a plain
         * GPUImageFilter instead of reaching the caller.
         */
        private static GPUImageFilter createAcvFilter(Context context, String path) {
            ToneCurveFilter acvFilter = new ToneCurveFilter();
            try (InputStream is = context.getResources().getAssets().open(path)) {
                acvFilter.setCurveFile(is);
            } catch (IOException e) {
                return new GPUImageFilter();
            }
            return acvFilter;
        }

        /**
         * The three LS_ types use .acv tone curves, LUT_1 and the LUT_FUZHOUT_ types use
         * createLutFilter, and the rest use createTextureFilter. NO_FILTER and the default both
         * give a plain GPUImageFilter; a null filterType throws NullPointerException at the
         * switch.
         */
        public static GPUImageFilter createFilter(Context context, FilterType filterType) {
            GPUImageFilter mFilter;
            switch (filterType) {
                case NO_FILTER:
                    mFilter = new GPUImageFilter();
                    break;
                case LS_CHOCOLATE:
                    mFilter = createAcvFilter(context, "filter/camera_filter/4chocolate.acv");
                    break;
                case LS_SNNSHINE:
                    mFilter = createAcvFilter(context, "filter/camera_filter/17snnshine.acv");
                    break;
                case LS_MOREN:
                    mFilter = createAcvFilter(context, "filter/camera_filter/21moren.acv");
                    break;
                case LUT_1:
                    mFilter = createLutFilter(context, "filter/camera_filter/lut_1.png");
                    break;
                case LUT_5:
                    mFilter = createTextureFilter(context, "filter/camera_filter/lut_5.png");
                    break;
                case LUT_6:
                    mFilter = createTextureFilter(context, "filter/camera_filter/lut_6.png");
                    break;
                case LUT_FUZHOUT_2:
                    mFilter = createLutFilter(context, "filter/camera_filter/lut_fuzhout_2.png");
                    break;
                case LUT_FUZHOUT_4:
                    mFilter = createLutFilter(context, "filter/camera_filter/lut_fuzhout_4.png");
                    break;
                case LUT_FUZHOUT_5:
                    mFilter = createLutFilter(context, "filter/camera_filter/lut_fuzhout_5.png");
                    break;
                case MT_2:
                    mFilter = createTextureFilter(context, "filter/camera_filter/mt_2.png");
                    break;
                case MT_3:
                    mFilter = createTextureFilter(context, "filter/camera_filter/mt_3.png");
                    break;
                case MT_4:
                    mFilter = createTextureFilter(context, "filter/camera_filter/mt_4.png");
                    break;
                case MT_5:
                    mFilter = createTextureFilter(context, "filter/camera_filter/mt_5.png");
                    break;
                case MT_6:
                    mFilter = createTextureFilter(context, "filter/camera_filter/mt_6.png");
                    break;
                case MT_8:
                    mFilter = createTextureFilter(context, "filter/camera_filter/mt_8.png");
                    break;
                case MT_9:
                    mFilter = createTextureFilter(context, "filter/camera_filter/mt_9.png");
                    break;
                case WT_3:
                    mFilter = createTextureFilter(context, "filter/camera_filter/wt_3.png");
                    break;
                case WT_4:
                    mFilter = createTextureFilter(context, "filter/camera_filter/wt_4.png");
                    break;
                case WT_6:
                    mFilter = createTextureFilter(context, "filter/camera_filter/wt_6.png");
                    break;
                case WT_7:
                    mFilter = createTextureFilter(context, "filter/camera_filter/wt_7.png");
                    break;
                case WT_9:
                    mFilter = createTextureFilter(context, "filter/camera_filter/wt_9.png");
                    break;
                case WT_10:
                    mFilter = createTextureFilter(context, "filter/camera_filter/wt_10.png");
                    break;
                case WT_12:
                    mFilter = createTextureFilter(context, "filter/camera_filter/wt_12.png");
                    break;
                case WT_13:
                    mFilter = createTextureFilter(context, "filter/camera_filter/wt_13.png");
                    break;
                case WT_14:
                    mFilter = createTextureFilter(context, "filter/camera_filter/wt_14.png");
                    break;
                default:
                    mFilter = new GPUImageFilter();
                    break;
            }
            return mFilter;
        }
    }

}
