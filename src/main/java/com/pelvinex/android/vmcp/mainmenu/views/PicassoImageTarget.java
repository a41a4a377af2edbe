package com.pelvinex.android.vmcp.mainmenu.views;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that forwards image load callbacks to the main menu fragment.
 */
public final class PicassoImageTarget implements Target {

    private MainMenuFragment mainMenuFragment;

    public PicassoImageTarget(MainMenuFragment mainMenuFragment) {

        this.mainMenuFragment = mainMenuFragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        mainMenuFragment.onBitmapLoaded2(bitmap, from);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        //Picasso failed to load the specified image.
         MainMenuFragment.dispatch28(new Object[]{mainMenuFragment,
                 errorDrawable, e}, -1359456694, 1359456709, System.identityHashCode(mainMenuFragment));
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        //Picasso is about to start the specified image load request.
        mainMenuFragment.onPrepareLoad2(placeHolderDrawable);
    }
}
