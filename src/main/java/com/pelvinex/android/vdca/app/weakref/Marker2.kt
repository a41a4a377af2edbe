/*
 * Declares an empty marker interface with no members.
 */
package com.pelvinex.android.vdca.app.weakref

interface Marker2
