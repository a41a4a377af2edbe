package com.pelvinex.android.vmcp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.app.vbaagent.R;

/**
 * Custom numeric keypad view with a delete key.
 */

public class CustomKeypadView extends LinearLayout {

    /**
     * click handlers for numeric keypad
     */
    public interface KeyPadActionListener {
        /**
         * Keys pressed on the key pad
         *
         * @param pressed text of the key pressed
         */
        void onKeyPressed(String pressed);

        /**
         * Delete key pressed on the key pad
         */
        void onDeleteClicked();
    }

    //Parent listener object
    private KeyPadActionListener keyPadListener;

    public CustomKeypadView(Context context) {
        this(context, null);
    }

    public CustomKeypadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomKeypadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupKeys();
    }

    /**
     * Inflates the key pad and binds the number keys and the delete key to the listener.
     */
    private void setupKeys() {
        View keypad = inflate(getContext(), R.layout.load_transfer_fund_keypad_view, this);

        // Declare the keys view
        TextView k1, k2, k3, k4, k5, k6, k7, k8, k9, k0, k00;
        k1 = (TextView) findViewById(R.id.key_1);
        k2 = (TextView) findViewById(R.id.key_2);
        k3 = (TextView) findViewById(R.id.key_3);
        k4 = (TextView) findViewById(R.id.key_4);
        k5 = (TextView) findViewById(R.id.key_5);
        k6 = (TextView) findViewById(R.id.key_6);
        k7 = (TextView) findViewById(R.id.key_7);
        k8 = (TextView) findViewById(R.id.key_8);
        k9 = (TextView) findViewById(R.id.key_9);
        k0 = (TextView) findViewById(R.id.key_0);
        k00 = (TextView) findViewById(R.id.key_00);

        // Forward each number key click to the parent key pad listener
        bindKeyListener(k1);
        bindKeyListener(k2);
        bindKeyListener(k3);
        bindKeyListener(k4);
        bindKeyListener(k5);
        bindKeyListener(k6);
        bindKeyListener(k7);
        bindKeyListener(k8);
        bindKeyListener(k9);
        bindKeyListener(k0);
        bindKeyListener(k00);

        ImageView keyDelete = (ImageView) keypad.findViewById(R.id.key_delete);
        keyDelete.setOnClickListener(v -> {
            if (keyPadListener != null) {
                keyPadListener.onDeleteClicked();
            }
        });
    }

    /**
     * bind click listener for a number key
     *
     * @param key   number key to bind
     */
    private void bindKeyListener(final TextView key) {
        key.setOnClickListener(v -> {
            if (keyPadListener != null) {
                TextView key1 = (TextView) v;
                keyPadListener.onKeyPressed(key1.getText().toString());
            }
        });
    }

    /**
     * set the listener for key actions from this key pad
     *
     * @param listener KeyPadActionListener to attach to the key pad
     */
    public void setKeyPadActionListener(KeyPadActionListener listener) {
        this.keyPadListener = listener;
    }

    /**
     * change the color of the text for the whole custom keypad
     *
     * @param color new color for the key texts and the delete key
     */
    public void setTextColor(int color) {
        TextView k1, k2, k3, k4, k5, k6, k7, k8, k9, k0, k00;
        k1 = (TextView) findViewById(R.id.key_1);
        k1.setTextColor(color);
        k2 = (TextView) findViewById(R.id.key_2);
        k2.setTextColor(color);
        k3 = (TextView) findViewById(R.id.key_3);
        k3.setTextColor(color);
        k4 = (TextView) findViewById(R.id.key_4);
        k4.setTextColor(color);
        k5 = (TextView) findViewById(R.id.key_5);
        k5.setTextColor(color);
        k6 = (TextView) findViewById(R.id.key_6);
        k6.setTextColor(color);
        k7 = (TextView) findViewById(R.id.key_7);
        k7.setTextColor(color);
        k8 = (TextView) findViewById(R.id.key_8);
        k8.setTextColor(color);
        k9 = (TextView) findViewById(R.id.key_9);
        k9.setTextColor(color);
        k0 = (TextView) findViewById(R.id.key_0);
        k0.setTextColor(color);
        k00 = (TextView) findViewById(R.id.key_00);
        k00.setTextColor(color);
        ImageView v = (ImageView) findViewById(R.id.key_delete);
        v.setColorFilter(color);
    }

}
