/*
 * Shows card art as the rounded background of a card and flips it between a front and a back
 * drawable, either at once or with a 3D rotation. The constructors read XML attributes into fields
 * through readAttributes. Every image, including Picasso's loaded, failed and placeholder
 * drawables, goes through setImageDrawable, which rounds bitmaps and reapplies the darkened tint.
 * flip picks the drawable for the other side from the flipped flag and then toggles the flag;
 * FlipAnimation swaps the drawable halfway through the animation.
 */
package com.pelvinex.android.vmcp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.pelvinex.app.vbaagent.R;

public class RoundedCardArtView
        extends CardView
        implements Target
{
    /**
     * Created in readAttributes with the view's own attributes; setVisibility keeps its visibility
     * in step with this card.
     */
    private ImageView imageView;
    /**
     * Shown while not flipped; it is only set from imgSrc when that attribute is present,
     * otherwise it stays null until setFrontDrawable is called.
     */
    private Drawable frontDrawable;
    private Drawable flipDrawable;
    private int cornerRadius;
    /**
     * Default for setFlipped(boolean) when the caller does not say whether to animate.
     */
    private boolean animated;
    /**
     * Which side is logically showing; flip toggles it at once, even while an animation is still
     * running.
     */
    private boolean flipped;
    private boolean darkened;
    /**
     * Elevation from the CardView attributes in pixels, kept so that resetCardElevation can
     * restore it.
     */
    private float cardElevation;
    private Interpolator defaultInterpolator = new DecelerateInterpolator();
    private CardArtLoadListener cardArtLoadListener;
    private FlipAnimation flipAnimation;

    /**
     * Read by FlipAnimation on every frame; for example a flipRotations value of 6 turns on Y and
     * Z but not X.
     */
    boolean rotateAroundX;
    boolean rotateAroundY;
    boolean rotateAroundZ;
    boolean reverseRotation;

    public RoundedCardArtView(Context context)
    {
        super(context);
        readAttributes(context, null, 0);
    }

    public RoundedCardArtView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public RoundedCardArtView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses override this to supply another ImageView; it runs inside this class's
     * constructor, so a subclass's own instance fields are not yet initialised when it is called.
     */
    public ImageView createImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        return new ImageView(context, attrs, defStyleAttr);
    }

    /**
     * Called by every constructor; the resource defaults are read first so that any attribute
     * missing from XML falls back to them.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr)
    {
        int defaultDuration = context.getResources().getInteger(R.integer.default_fiv_duration);
        int defaultRotations = context.getResources().getInteger(R.integer.default_fiv_rotations);
        boolean defaultAnimated = context.getResources().getBoolean(R.bool.default_fiv_isAnimated);
        boolean defaultFlipped = context.getResources().getBoolean(R.bool.default_fiv_isFlipped);
        boolean defaultReversed = context.getResources().getBoolean(R.bool.default_fiv_isRotationReversed);

        this.imageView = createImageView(context, attrs, defStyleAttr);
        // -1 is MATCH_PARENT for both width and height.
        this.imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Elevation belongs to the CardView styleable, so a second TypedArray is needed; the
        // finally block recycles both even if a read throws.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundedCardArtView, defStyleAttr, 0);

        TypedArray cardAttributes = context.obtainStyledAttributes(attrs, R.styleable.CardView, defStyleAttr, 0);

        Drawable drawable;
        int interpolatorId;
        int rotations;
        int duration;
        int elevation;
        try
        {
            drawable = attributes.getDrawable(R.styleable.RoundedCardArtView_imgSrc);
            this.cornerRadius = attributes.getDimensionPixelSize(R.styleable.RoundedCardArtView_roundedCornerRadius, 0);
            this.animated = attributes.getBoolean(R.styleable.RoundedCardArtView_isAnimated, defaultAnimated);
            this.flipped = attributes.getBoolean(R.styleable.RoundedCardArtView_isFlipped, defaultFlipped);
            this.flipDrawable = attributes.getDrawable(R.styleable.RoundedCardArtView_flipDrawable);
            this.reverseRotation = attributes.getBoolean(R.styleable.RoundedCardArtView_reverseRotation, defaultReversed);
            interpolatorId = attributes.getResourceId(R.styleable.RoundedCardArtView_flipInterpolator, 0);
            rotations = attributes.getInteger(R.styleable.RoundedCardArtView_flipRotations, defaultRotations);
            duration = attributes.getInt(R.styleable.RoundedCardArtView_flipDuration, defaultDuration);
            elevation = cardAttributes.getDimensionPixelSize(R.styleable.CardView_cardElevation, 0);
        }
        finally
        {
            attributes.recycle();
            cardAttributes.recycle();
        }

        // Without imgSrc nothing is displayed here; if the view starts flipped, the flip drawable
        // is shown in place of the front one.
        if (drawable != null)
        {
            this.frontDrawable = drawable;
            setImageDrawable(this.flipped ? this.flipDrawable : drawable);
        }
        this.cardElevation = elevation;

        // flipRotations is a bit mask of the axes to rotate around: 1 = X, 2 = Y, 4 = Z
        this.rotateAroundX = ((rotations & 0x1) != 0);
        this.rotateAroundY = ((rotations & 0x2) != 0);
        this.rotateAroundZ = ((rotations & 0x4) != 0);

        // A resource id of 0 means no interpolator was given, so the shared DecelerateInterpolator
        // is used.
        Interpolator interpolator = interpolatorId > 0 ? AnimationUtils.loadInterpolator(context, interpolatorId) : this.defaultInterpolator;

        this.flipAnimation = new FlipAnimation();
        this.flipAnimation.setInterpolator(interpolator);
        this.flipAnimation.setDuration(duration);

        setClipChildren(true);
    }

    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        this.imageView.setVisibility(visibility);
    }

    public void setImageBitmap(Bitmap bitmap)
    {
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Only BitmapDrawables are rounded to cornerRadius; other drawables, or null, become the
     * background unchanged.
     */
    public void setImageDrawable(Drawable drawable)
    {
        if ((drawable instanceof BitmapDrawable))
        {
            RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), ((BitmapDrawable)drawable).getBitmap());

            roundedDrawable.setCornerRadius(this.cornerRadius);
            drawable = roundedDrawable;
        }
        setBackground(drawable);
        // The new background carries no colour filter, so the darkened state is applied again
        // here.
        applyDarkenedOverlay();
    }

    public void setImageResource(int resId)
    {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setCardArtLoadListener(CardArtLoadListener listener)
    {
        this.cardArtLoadListener = listener;
    }

    public void clearCardArtLoadListener()
    {
        this.cardArtLoadListener = null;
    }

    public void setDarkenedCardMode(boolean darkened)
    {
        this.darkened = darkened;
        applyDarkenedOverlay();
    }

    public void resetCardElevation()
    {
        setCardElevation(this.cardElevation);
    }

    /**
     * Does nothing when there is no background; a darkened flag set before any image is kept and
     * applied by the next setImageDrawable.
     */
    private void applyDarkenedOverlay()
    {
        Drawable background = getBackground();
        if (background == null) {
            return;
        }
        if (this.darkened)
        {
            // SRC_ATOP tints only the drawable's painted pixels, so the rounded corners stay
            // transparent.
            int color = getResources().getColor(R.color.suspendcard_overlay_colour);
            background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        else
        {
            background.clearColorFilter();
        }
    }

    public void setRotationReversed(boolean reversed)
    {
        this.reverseRotation = reversed;
    }

    /**
     * While flipped, the drawable is only stored and appears on the next flip back.
     */
    public void setFrontDrawable(Drawable drawable)
    {
        this.frontDrawable = drawable;
        if (!this.flipped) {
            setImageDrawable(drawable);
        }
    }

    public void setFlipped(boolean flipped)
    {
        setFlipped(flipped, this.animated);
    }

    /**
     * Does nothing when already in the requested state, so repeated calls cannot toggle the card
     * back.
     */
    public void setFlipped(boolean flipped, boolean animate)
    {
        if (flipped != this.flipped) {
            flip(animate);
        }
    }

    public void flip(boolean animate)
    {
        if (animate)
        {
            // The drawable is chosen from the state before the toggle below, e.g. when not flipped
            // the flip drawable is queued.
            this.flipAnimation.setNextDrawable(this.flipped ? this.frontDrawable : this.flipDrawable);

            startAnimation(this.flipAnimation);
        }
        else
        {
            setImageDrawable(this.flipped ? this.frontDrawable : this.flipDrawable);
        }
        this.flipped = (!this.flipped);
    }

    /**
     * Picasso Target callbacks; each one routes its image through the same rounding and tinting
     * path.
     */
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
    {
        setImageBitmap(bitmap);
    }

    public void onBitmapFailed(Exception exception, Drawable errorDrawable)
    {
        setImageDrawable(errorDrawable);
    }

    public void onPrepareLoad(Drawable placeHolderDrawable)
    {
        setImageDrawable(placeHolderDrawable);
    }

    /**
     * Stored and cleared by this view, but no method is called on it here.
     */
    public static abstract interface CardArtLoadListener
    {
    }

    public final class FlipAnimation
            extends Animation
    {
        private Camera camera;
        private float centerX;
        private float centerY;
        private RoundedCardArtView owner;
        private Drawable drawable;
        /**
         * Keeps the swap to one per run; setNextDrawable resets it before each animation.
         */
        private boolean drawableSwapped;

        public void setNextDrawable(Drawable drawable)
        {
            this.drawable = drawable;
            this.drawableSwapped = false;
        }

        FlipAnimation()
        {
            this.owner = RoundedCardArtView.this;
            // Keeps the final transformation once the animation ends instead of snapping back.
            setFillAfter(true);
        }

        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // The pivot is the view's centre, computed from the size passed to initialize.
            this.centerX = (width / 2.0F);
            this.centerY = (height / 2.0F);
        }

        protected void applyTransformation(float interpolatedTime, Transformation transformation)
        {
            // Progress from 0 to 1 becomes 0 to π radians, so degrees equal 180 times the
            // progress, e.g. 0.25 gives 45.
            double radians = interpolatedTime * Math.PI;
            float degrees = (float) (180.0 * radians / Math.PI);

            if (this.owner.reverseRotation)
            {
                degrees = -degrees;
            }
            // past the halfway point show the other side and keep the angle facing the viewer
            if (interpolatedTime >= 0.5F)
            {
                // For example, progress 0.75 gives 135 − 180 = −45, so the second half turns from
                // −90 back to 0 and the new side is not shown mirrored; when reversed, −135 + 180
                // gives 45.
                if (this.owner.reverseRotation) {
                    degrees += 180.0F;
                } else {
                    degrees -= 180.0F;
                }
                if (!this.drawableSwapped)
                {
                    this.owner.setImageDrawable(this.drawable);
                    this.drawableSwapped = true;
                }
            }
            Matrix matrix = transformation.getMatrix();
            this.camera.save();
            // Pushes the card away along Z by sin(radians) × 400, which is 0 at both ends and
            // peaks at 400 halfway, so the card shrinks mid-flip.
            this.camera.translate(0.0F, 0.0F, (float) (Math.sin(radians) * 400.0));
            this.camera.rotateX(this.owner.rotateAroundX ? degrees : 0.0F);
            this.camera.rotateY(this.owner.rotateAroundY ? degrees : 0.0F);
            this.camera.rotateZ(this.owner.rotateAroundZ ? degrees : 0.0F);

            this.camera.getMatrix(matrix);
            this.camera.restore();

            // Moving the origin to the centre before the camera matrix and back afterwards makes
            // the rotation pivot about the centre instead of the top-left corner.
            matrix.preTranslate(-this.centerX, -this.centerY);
            matrix.postTranslate(this.centerX, this.centerY);
        }
    }
}
