package com.pelvinex.android.vdca.app.enrollment;

/** Form navigation events */
public interface FormListener {

    /** Invoked when the user wants to go to the next form item*/
    void onNext();

    /** Invoked when a form item is clicked or gets the focus*/
    void onPrevious();

}
