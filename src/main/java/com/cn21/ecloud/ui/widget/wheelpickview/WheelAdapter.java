/*
 * Gives the wheel its item count, each item by index, and the index of an item.
 */
package com.cn21.ecloud.ui.widget.wheelpickview;

/**
 * Items shown by a WheelView.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
