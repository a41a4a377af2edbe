/*
 * Generic accessor for any object that holds a component of type C.
 */
package com.pelvinex.android.vdca.app.component2;

public interface ComponentHolder<C> {

    C getComponent();

}
