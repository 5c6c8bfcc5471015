// Stands in for Android-PickerView's wheelview (com.contrarywind), which no registry serves: the wheel's data.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
