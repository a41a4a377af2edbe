/*
 * Holds one detail entry of an error response, and carries only a location string.
 */
package com.pelvinex.android.vdca.app.error;

public class ErrorDetail {

    private String location;

}
