package com.pelvinex.android.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An expandable RecyclerView.
 */
public class ExpandableRecyclerView extends RecyclerView {

    // True, if this RecyclerView is expanded, false otherwise.
    private boolean expanded;

    /**
     * Constructor for an ExpandableRecyclerView.
     *
     * @param context The context of this view.
     */
    public ExpandableRecyclerView(Context context) {
        super(context);
    }

    /**
     * Constructor for an ExpandableRecyclerView.
     *
     * @param context The context of this view.
     * @param attrs   The attributes for this view.
     */
    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor for an ExpandableRecyclerView.
     *
     * @param context      The context of this view.
     * @param attrs        The attributes for this view.
     * @param defStyleAttr The style attributes for this view.
     */
    public ExpandableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (isExpanded()) {
            // Let the list take as much height as its content needs.
            int expandedHeightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    View.MeasureSpec.AT_MOST);
            super.onMeasure(widthSpec, expandedHeightSpec);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    /**
     * @return True, if this RecyclerView is expanded. False, otherwise.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Set this RecyclerView's expanded state.
     *
     * @param expanded The expanded state.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
