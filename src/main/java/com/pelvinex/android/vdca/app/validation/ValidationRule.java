/*
 * Mutable settings that a single input field is validated against: text limits, numeric range,
 * regex, date pattern, default value and display text. Every field starts as null, zero or false
 * except enabled, which starts true and has no setter, so it stays true.
 */
package com.pelvinex.android.vdca.app.validation;

public final class ValidationRule {

    /**
     * When non-empty, DateValidator returns this as the error message instead of the generic one.
     */
    private String defaultValue;
    private String regex;
    private String hint;
    private String title;
    /**
     * Appended after the generic error text when defaultValue is empty.
     */
    private String suffix;
    private String prefix;
    private int order;
    private int minLength;
    private int maxLength;
    private boolean required;
    /**
     * Stored as double, so the range can hold fractional bounds.
     */
    private double minValue;
    private double maxValue;
    /**
     * Pattern handed to SimpleDateFormat by DateValidator, where a null value makes that
     * constructor throw.
     */
    private String datePattern;
    private boolean enabled = true;

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public String getDatePattern() {
        return datePattern;
    }

    public void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
