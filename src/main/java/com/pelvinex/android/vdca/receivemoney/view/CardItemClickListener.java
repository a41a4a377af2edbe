package com.pelvinex.android.vdca.receivemoney.view;

import com.pelvinex.android.vdca.app.fg.SelectableCard;

/**
 * Interface that allows the receiver to react to a card item being selected.
 */
public interface CardItemClickListener {
    void onItemClick(SelectableCard card);
}
