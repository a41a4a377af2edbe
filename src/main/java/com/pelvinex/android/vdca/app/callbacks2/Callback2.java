package com.pelvinex.android.vdca.app.callbacks2;

public interface Callback2<E> {
    void accept(E param);

    void acceptPair(String first, String second);

}
