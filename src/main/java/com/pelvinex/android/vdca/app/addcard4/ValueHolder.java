/*
 * Pairs an AddCardField with the value entered for it, set through the constructor or the setters.
 */
package com.pelvinex.android.vdca.app.addcard4;


/**
 * Encapsulates the field and the value inserted in it.
 */

public class ValueHolder {

    private AddCardField source;
    private Object value;

    public ValueHolder() {

    }

    public ValueHolder(AddCardField source, Object value) {
        this.source = source;
        this.value = value;
    }

    public void setSource(AddCardField source) {
        this.source = source;
    }

    /**
     * Returns the argument just stored, so storing and using it fit in one expression.
     */
    public Object setValue(Object value) {
        this.value = value;
        return value;
    }

    public AddCardField getSource() {
        return source;
    }

    public Object getValue() {
        return value;
    }
}
