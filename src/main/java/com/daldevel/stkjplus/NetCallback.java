/*
 * Outcome of a network call: a value, or a message and code.
 */
package com.daldevel.stkjplus;

interface NetCallback<T> {
    void onSucc(T t);

    void onFail(String msg, int code);
}
