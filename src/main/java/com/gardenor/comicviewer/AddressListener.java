package com.gardenor.comicviewer;

/**
 * Callback handed one address string per onAddress call.
 */
public abstract interface AddressListener
{
    public abstract void onAddress(String address);
}
