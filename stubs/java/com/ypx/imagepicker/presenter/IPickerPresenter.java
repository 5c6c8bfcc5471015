// Stands in for YImagePicker (com.ypx.imagepicker), which no registry serves: the app's picker UI hooks. The
// stand-in picker has no screen of its own, so it asks nothing of the presenter.
package com.ypx.imagepicker.presenter;

import java.io.Serializable;

public interface IPickerPresenter extends Serializable {
}
