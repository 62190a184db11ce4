package com.gyf.immersionbar;

/**
 * Empty abstract type; it declares nothing for subclasses.
 */
public abstract class q {}
