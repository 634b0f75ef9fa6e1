// Small working replacement for Android-PickerView's IPickerViewData (com.bigkoo): an item that
// gives the text the picker shows for it.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
