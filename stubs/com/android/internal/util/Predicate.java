/*
 * Shim of a hidden Android framework interface: Fresco 0.14.1 refers to com.android.internal.util.Predicate, which
 * android-all 15 (Robolectric's Android) no longer holds, so Fresco.initialize fails without it.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
