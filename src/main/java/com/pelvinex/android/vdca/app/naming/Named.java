/*
 * Lets an implementing type expose a name through a single getter.
 */
package com.pelvinex.android.vdca.app.naming;

public interface Named {

    String getName();
}
