/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: a list of resource items.
 */
package org.picspool.lib.resource.provider;

import org.picspool.lib.resource.ResourceItem;

public interface ResourceProvider {
    int getCount();

    ResourceItem getResource(int position);
}
