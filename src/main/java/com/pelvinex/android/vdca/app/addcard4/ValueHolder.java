package com.pelvinex.android.vdca.app.addcard4;

import com.pelvinex.android.vdca.app.no.CardField;

/**
 * Encapsulates the field and the value inserted in it.
 */

public class ValueHolder {

    private CardField source;
    private Object value;

    public ValueHolder() {

    }

    public ValueHolder(CardField source, Object value) {
        this.source = source;
        this.value = value;
    }

    public void setSource(CardField source) {
        this.source = source;
    }

    public Object setValue(Object value) {
        this.value = value;
        return value;
    }

    public CardField getSource() {
        return source;
    }

    public Object getValue() {
        return value;
    }
}
