/*
 * The pair of callbacks a presenter uses: onEvent carries the parsed result, and onEventError
 * carries the code and message.
 */
package com.weldalin.piujoy.base;

/**
 * What a presenter reports back to its screen: a result, or an error code with its message.
 */
public interface BaseView<T> {

    void onEvent(T type, Object data);

    void onEventError(T type, String code, String message);
}
