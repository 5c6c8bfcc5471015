/*
 * Declares an empty public class with no fields or methods.
 */
package com.elveria.silu.module.mine.presenter;

public class PayPresenter {
}
