package com.pelvinex.android.vmcp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvinex.android.common.utils.DefaultCardArtImageView;

/**
 * Wrapper for {@link RoundedCardArtView} which maps the image used to create the card art bitmap to a default card art.
 */
public class RoundedDefaultCardArtView extends RoundedCardArtView
{

    public RoundedDefaultCardArtView(Context context)
    {
        super(context);
    }

    public RoundedDefaultCardArtView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RoundedDefaultCardArtView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ImageView createImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        return new DefaultCardArtImageView(context, attrs, defStyleAttr);
    }
}
