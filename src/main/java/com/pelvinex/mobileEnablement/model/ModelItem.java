package com.pelvinex.mobileEnablement.model;

/**
 * Type that bounds the type parameter of ModelSource
 *
 */
public interface ModelItem {}
