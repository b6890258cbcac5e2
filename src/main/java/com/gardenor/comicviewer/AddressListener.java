package com.gardenor.comicviewer;

/**
 * Callback handed one path string per onPath call.
 */
public abstract interface AddressListener
{
    public abstract void onPath(String path);
}
