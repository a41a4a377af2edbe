package com.pelvinex.android.vdca.app.reflection;

public interface Resolver {
    String resolve(String value);

    String describe(String value);
}
