package com.pelvinex.android.vdca.app.error;

/** The "data" object of a fallback error body; no caller reads into it. */
public class ErrorData {
}
