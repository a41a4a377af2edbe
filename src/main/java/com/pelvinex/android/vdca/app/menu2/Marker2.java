/*
 * Empty interface with no members; implementing it only tags a type.
 */
package com.pelvinex.android.vdca.app.menu2;

public interface Marker2
{
}
