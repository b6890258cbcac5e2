/*
 * Cursor wrapper that stays registered with one of FavoriteStore's shared observables, picked by
 * index, for as long as it is open. close unregisters the observer and then closes the cursor.
 * requery restores the current row position afterwards.
 */
package com.gardenor.comicviewer;

import android.database.Cursor;
import android.database.CursorWrapper;

class ObserverCursorWrapper extends CursorWrapper
{
    final FavoriteStore owner;
    private int index;
    private CursorRequeryObserver observer;

    public ObserverCursorWrapper(FavoriteStore owner, Cursor cursor, int index)
    {
        super(cursor);
        this.owner = owner;
        this.index = index;
        this.observer = new CursorRequeryObserver(owner, cursor);
        FavoriteStore.observables[index].registerObserver(this.observer);
    }

    public void close()
    {
        if(this.observer != null)
        {
            FavoriteStore.observables[index].unregisterObserver(this.observer);
            // Clearing the field makes a second close skip unregistering.
            this.observer = null;
        }
        super.close();
    }

    public boolean requery()
    {
        // The position is saved so the same row index is current again after the requery; only the
        // requery's status is returned.
        int position = super.getPosition();
        boolean status = super.requery();
        super.moveToPosition(position);
        return status;
    }
}
