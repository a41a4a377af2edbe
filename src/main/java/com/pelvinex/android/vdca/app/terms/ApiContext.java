package com.pelvinex.android.vdca.app.terms;

/** The "context" object of a session request; no caller sets or reads its content. */
public class ApiContext {
}
