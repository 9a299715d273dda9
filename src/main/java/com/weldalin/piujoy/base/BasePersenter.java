/*
 * Holds the view a persenter reports to; subclasses implement requestData to produce the typed
 * data.
 */
package com.weldalin.piujoy.base;

/**
 * Base of the older screens' persenters; the persenter itself is the request tag.
 */
public abstract class BasePersenter<T> {
    protected BaseIView<T> iView;

    public BasePersenter(BaseIView<T> iView) {
        this.iView = iView;
    }

    public abstract T requestData();
}
