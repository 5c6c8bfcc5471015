// Stands in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves for the support library.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
