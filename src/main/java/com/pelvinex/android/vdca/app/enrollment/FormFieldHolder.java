package com.pelvinex.android.vdca.app.enrollment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Handles a field in the enrollment form
 */
public abstract class FormFieldHolder extends RecyclerView.ViewHolder{

    private FormListener listener;

    /**
     * @param view the view
     * @param listener a listener, if null is provided means it isn't interested in form navigation events.
     */
    public FormFieldHolder(View view, FormListener listener) {
        super(view);
        this.listener = listener;
    }

    void notifyPrevious(){
        if (listener!=null){
            listener.onPrevious();
        }
    }

    void notifyNext(){
        if (listener!=null){
            listener.onNext();
        }
    }

    /** Every holder should override this method to bind any modelo to their views */
    public abstract void bind();

    /** Every holder should override this method to tell if the selected data is valid */
    public abstract boolean isValid();

    public View getView(){
        return itemView;
    }

}
