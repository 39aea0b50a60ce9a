/*
 * Adapts an array of filter ResourceItems to list rows that show an icon, an optional name and a
 * selection mark. getView inflates or reuses a row, loads the item's icon through a callback into
 * two image views, and remembers the row by position in viewCache. setSelectedPosition uses that
 * cache to hide the marks on the previously selected row and show them on the new one, keeping the
 * selected row's three views in fields. Every holder created is kept in holders, so releaseHolders
 * can recycle their bitmaps at the end.
 */
package com.sytavik.libbecommoncollage.widget.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavik.libbecommoncollage.R;

import org.picspool.lib.resource.IconLoadListener;
import org.picspool.lib.resource.ResourceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterAdapter extends BaseAdapter {

	private Context context;
	private ResourceItem[] filters;
	private LayoutInflater inflater;
	/**
	 * Caches a row's child views; recycle frees the bitmaps of the main and selected images.
	 */
	private static class ViewHolder {
		
		public void recycle() {
			recycleImage(mainImage);
			recycleImage(selectedImage);
		}
		
		/**
		 * Assumes any drawable is a BitmapDrawable. The view is cleared first, then the bitmap is
		 * recycled unless it is already recycled.
		 */
		private void recycleImage(ImageView v) {
			if (v!=null) {
				Drawable img = v.getDrawable();
				v.setImageBitmap(null);
				if (img!=null) {
					BitmapDrawable bd = (BitmapDrawable)img;
					bd.setCallback(null);
					Bitmap b = bd.getBitmap();
					if (b!=null&&!b.isRecycled()) {
						b.recycle();
					}
				}
			}
		}
		
        public ImageView mainImage;
        public TextView nameText;
        public ImageView selectImage;
        public ImageView selectedImage;
        public TextView selectedText;
	}
	
	/**
	 * Starts at 0, so the first row is drawn selected until another position is set.
	 */
	private int selectedPosition = 0;
	/**
	 * Maps a position to the last view returned for it; setSelectedPosition finds rows here.
	 */
	HashMap<Integer, View> viewCache=new HashMap<Integer, View>();
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	
	/**
	 * These three fields hold the views of the currently marked row and are replaced as a group
	 * when the selection moves.
	 */
	ImageView selectedMainImage;
	private ImageView selectedIndicator;
	private TextView selectedLabel;
	
	public FilterAdapter (Context context, ResourceItem[] filters) {
		this.context = context;
		this.filters = filters;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		// If the position has no cached view, only selectedPosition changes, and getView applies
		// the mark when that row is drawn.
		View v = viewCache.get(position);
		if (v!=null) {
			
			ViewHolder h = (ViewHolder) v.getTag();
			ImageView newSelectedImage = h.selectImage;
			ImageView newSelectedIndicator = h.selectedImage;
			TextView newSelectedText = h.selectedText;
			
			// Example: moving from row 1 to row 3 hides row 1's three views, then shows row 3's;
			// selecting the same row again just shows its views once more.
			if (newSelectedImage!=selectedMainImage) {
				if (selectedMainImage!=null) {
					selectedMainImage.setVisibility(View.INVISIBLE);
					selectedMainImage.invalidate();
					selectedIndicator.setVisibility(View.INVISIBLE);
					selectedIndicator.invalidate();
					selectedLabel.setVisibility(View.INVISIBLE);
					selectedLabel.invalidate();
				}
				selectedMainImage = newSelectedImage;
				selectedIndicator = newSelectedIndicator;
				selectedLabel = newSelectedText;
			}
			
			if (selectedMainImage!=null) {
				selectedMainImage.setVisibility(View.VISIBLE);
				selectedMainImage.invalidate();
				selectedIndicator.setVisibility(View.VISIBLE);
				selectedIndicator.invalidate();
				selectedLabel.setVisibility(View.VISIBLE);
				selectedLabel.invalidate();
			}
		}
	}
	
	/**
	 * Recycles every holder's bitmaps and then forgets the holders; rows still on screen keep
	 * their views but have their images cleared.
	 */
	public void releaseHolders() {
		for (int i=0;i<holders.size();i++) {
			holders.get(i).recycle();
		}
		holders.clear();
	}

	/**
	 * Row height in pixels; a value of 0 or less keeps the height from the inflated layout.
	 */
	protected int itemHeight = 0;

	@Override
	public int getCount() {
		return filters!=null?filters.length:0;
	}
	
	public Object getItem(int position) {
		// There is no bounds check, so a position outside the array throws.
		return filters!=null?filters[position]:null;
	}

	/**
	 * Every row reports the same id, 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		View view = convertView;
		// A new row is inflated and sized, then given a holder that is also added to holders for
		// later release.
		if (convertView==null) {
	        view = inflater.inflate(R.layout.common_adapter_filter_item, parent, false);
	        ViewGroup layout = (ViewGroup) view.findViewById(R.id.ly_item);
	        ViewGroup.LayoutParams lp = layout.getLayoutParams();
	        if (itemHeight>0) {
		        lp.height = itemHeight;
	        }
	        layout.setLayoutParams(lp);
	        holder = new ViewHolder();
	        holder.mainImage = (ImageView) view.findViewById(R.id.img_main);
	        holder.selectImage = (ImageView) view.findViewById(R.id.img_select);
	        holder.nameText = (TextView) view.findViewById(R.id.txt_name);
	        holder.selectedImage = (ImageView) view.findViewById(R.id.img_selected);
	        holder.selectedText = (TextView) view.findViewById(R.id.txt_selected);
	        view.setTag(holder);
	        holders.add(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// This happens only when a reused view carries no ViewHolder tag.
		if (holder==null) {
			return null;
		}
		
		if (filters!=null) {
			// Frees the bitmaps left from the row's previous item before the new icon loads.
			holder.recycle();
			final ResourceItem item = filters[i];
			final ViewHolder viewHolder = holder;
			item.setContext(context);
			item.loadIconBitmap(new IconLoadListener() {
				
				@Override
				public void onIconLoaded(Bitmap bitmap) {
					// A null result falls back to the item's current icon bitmap; if that is null
					// too, the images stay empty.
					if (bitmap==null) {
						bitmap = item.getIconBitmap();
					}
					if (bitmap!=null) {
						viewHolder.mainImage.setImageBitmap(bitmap);
						viewHolder.selectedImage.setImageBitmap(bitmap);
					}
				}
			});
			// selectedText receives the name only when names are shown.
			if (item.isShowName()) {
				holder.nameText.setVisibility(View.VISIBLE);
				holder.nameText.setText(item.getName());
				holder.selectedText.setText(item.getName());
			}else{
				holder.nameText.setVisibility(View.GONE);
			}
			// A row drawn at the selected position also takes over the selected-row fields, so a
			// later setSelectedPosition can clear it.
			if (i==selectedPosition) {
				holder.selectImage.setVisibility(View.VISIBLE);
				holder.selectedImage.setVisibility(View.VISIBLE);
				holder.selectedText.setVisibility(View.VISIBLE);
				selectedMainImage = holder.selectImage;
				selectedIndicator = holder.selectedImage;
				selectedLabel = holder.selectedText;
			}else{
				holder.selectImage.setVisibility(View.INVISIBLE);
				holder.selectedImage.setVisibility(View.INVISIBLE);
				holder.selectedText.setVisibility(View.INVISIBLE);
			}
		}
		
		viewCache.put(i, view);
		return view;
	}
}
