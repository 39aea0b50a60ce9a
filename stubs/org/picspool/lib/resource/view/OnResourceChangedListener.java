/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: told when an item of a selector is chosen.
 */
package org.picspool.lib.resource.view;

import org.picspool.lib.resource.ResourceItem;

public interface OnResourceChangedListener {
    void resourceChanged(ResourceItem item, String name, int count, int position);
}
