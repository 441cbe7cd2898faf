package com.galvimex.andpsghand.abstracts;

/**
 * Interface for activities that provide a ribbon menu
 * 
 */
public interface NetcoActivityInterface {

    /**
     * The ribbon menu id of the implementing activity.
     */
    public abstract int getRibbonMenuId();

}
