/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: the base of a scrolling filter selector: it shows a provider's items (their icons) in
 * its list view and tells the listener which one is tapped.
 */
package org.picspool.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.picspool.lib.resource.provider.ResourceProvider;
import org.picspool.lib.resource.view.OnResourceChangedListener;
import org.picspool.lib.resource.widget.DMWBHorizontalListView;

public class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {
    protected DMWBHorizontalListView listView;
    protected OnResourceChangedListener onResourceChangedListener;
    private ResourceProvider dataProvider;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWBOnResourceChangedListener(OnResourceChangedListener listener) {
        this.onResourceChangedListener = listener;
    }

    public void setDataAdapter(final ResourceProvider provider) {
        this.dataProvider = provider;
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return provider.getCount();
            }

            @Override
            public Object getItem(int position) {
                return provider.getResource(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                icon.setImageBitmap(provider.getResource(position).getIconBitmap());
                return icon;
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onResourceChangedListener != null) {
            onResourceChangedListener.resourceChanged(dataProvider.getResource(position), "", dataProvider.getCount(), position);
        }
    }
}
