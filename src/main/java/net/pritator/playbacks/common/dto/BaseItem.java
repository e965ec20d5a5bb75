/*
 * Extends BaseDTO with a view type, ITEM by default, that alone decides equality.
 */
package net.pritator.playbacks.common.dto;

import net.pritator.playbacks.common.view.ViewType;

public class BaseItem extends BaseDTO {
    public ViewType viewType = ViewType.ITEM;

    public BaseItem() {
    }
    public BaseItem(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Any two items with the same viewType compare equal, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object obj) {
        BaseItem item = (BaseItem) obj;
        return item.viewType == viewType;
    }
}
