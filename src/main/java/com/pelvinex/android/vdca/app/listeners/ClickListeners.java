package com.pelvinex.android.vdca.app.listeners;

import android.view.View;

public final class ClickListeners {

    /**
     * An interface for listening to item click events.
     *
     * @param <T> The type of item being clicked.
     */
    public interface ItemClickListener<T> {

        /**
         * Called when an item is clicked.
         *
         * @param view View
         * @param item Item
         */
        void onItemClick(View view, T item);
    }

}
