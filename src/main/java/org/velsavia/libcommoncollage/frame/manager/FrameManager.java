/*
 * Builds one item per name in BASIC_FRAMES in the constructor and serves them by position.
 */
package org.velsavia.libcommoncollage.frame.manager;

import android.content.Context;

import org.picspool.lib.resource.ResourceItem;

/**
 * The frames of one kind; BASIC are plain coloured frames, their icons in the assets.
 */
public class FrameManager {
	public enum FrameType {
		BASIC
	}

	private static final String[] BASIC_FRAMES = {"White", "Black", "Pink"};
	private final ResourceItem[] frames;

	public FrameManager(Context context, FrameType type) {
		frames = new ResourceItem[BASIC_FRAMES.length];
		for (int i = 0; i < frames.length; i++) {
			ResourceItem frame = new ResourceItem();
			frame.setContext(context);
			frame.setName(BASIC_FRAMES[i]);
			// The icon path comes from the lower-cased name, for example "Pink" gives
			// frame/basic_pink.png.
			frame.setIconFileName("frame/basic_" + BASIC_FRAMES[i].toLowerCase() + ".png");
			frame.setIconType(ResourceItem.LocationType.ASSERT);
			frame.setShowTextEnabled(true);
			frames[i] = frame;
		}
	}

	public int getCount() {
		return frames.length;
	}

	public ResourceItem getRes(int position) {
		// Positions run from 0 to getCount() - 1; any other throws ArrayIndexOutOfBoundsException.
		return frames[position];
	}
}
