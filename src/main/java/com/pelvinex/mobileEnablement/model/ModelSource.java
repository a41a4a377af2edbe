package com.pelvinex.mobileEnablement.model;

/**
 * Source of model items
 *
 * @param <T> must be a member of ModelItem
 */
public interface ModelSource<T extends ModelItem> {}
