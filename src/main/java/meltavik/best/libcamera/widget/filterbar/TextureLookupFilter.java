package meltavik.best.libcamera.widget.filterbar;

import org.picspool.lib.filter.gpu.effect.LookupFilter;

/**
 * The camera's lookup filter for the texture lookup images: each colour is mapped through the
 * lookup image set by setBitmap, blended with the original by setIntensity.
 */
public class TextureLookupFilter extends LookupFilter {
}
