/*
 * Keeps favorite entries in a local SQLite table and tells observers when it changes. Each public
 * method works on table index 0 and hands off to a private helper that locks that table's shared
 * DataSetObservable, runs the SQL, then notifies its observers. Rows can carry a content uri and
 * media id, and construction drops rows whose media id no longer answers a query on that uri.
 * After close, call open before using the store again.
 */
package com.gardenor.comicviewer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

public class FavoriteStore
{

    public static final String publicColumns[] = {
        "_id", "_data", "uri", "media_id"
    };
    /**
     * Order is _id, _data, uri, media_id; removeMissingEntries reads uri and media_id by indices 2
     * and 3, so this order must stay.
     */
    private static final String fullColumns[];
    private static final String idDataColumns[] = {
        "_id", "_data"
    };
    private static final String idDataColumnsUri[] = {
        "_id", "_data"
    };
    private static int instanceCount = 0;
    static String tableNames[];
    /**
     * One observable per table, shared by every store; each also serves as the lock for its table,
     * so operations from different threads on one table run one at a time.
     */
    static DataSetObservable observables[];
    private String contextName;
    private FavoritesDbHelper helper;
    private SQLiteDatabase database;
    private Handler ownerHandler = new FavoriteStoreHandler(this);
    private ContentResolver mResolver;

    public FavoriteStore(Context context)
    {
        this(context, context.toString());
    }

    /**
     * Opens the writable database and prunes stale entries before returning, which queries the
     * content resolver once for each row that has a uri.
     */
    public FavoriteStore(Context context, String s)
    {
        contextName = s;
        mResolver = context.getContentResolver();
        helper = new FavoritesDbHelper(context);
        database = helper.getWritableDatabase();
        cleanupAll();
        instanceCount++;
    }

    /**
     * Calls onChanged on each observer registered with that table's observable; every caller here
     * holds the table's lock.
     */
    private static void notifyChanged(int i)
    {
        observables[i].notifyChanged();
    }

    private int deleteById(int i, long l)
    {
        synchronized (observables[i])
        {
            // -1 removes every entry of the table
            int j = database.delete(tableNames[i], l == -1L ? null : "_id=" + l, null);
            notifyChanged(i);
            return j;
        }
    }

    /**
     * Deletes rows whose _data equals the path exactly, with the path bound as an argument;
     * returns the number deleted, 0 when none match.
     */
    private int deleteByPath(int i, String s)
    {
        synchronized (observables[i])
        {
            int j = database.delete(tableNames[i], "_data=?", new String[] { s });
            notifyChanged(i);
            return j;
        }
    }

    /**
     * Reads the _data path of the row with _id equal to the media id under the given uri, then
     * stores path, uri string and id. A null uri returns -1 with nothing inserted; a missing row
     * or failed query still inserts, with a null path.
     */
    private long addByUri(int i, Uri uri, long l)
    {
        if(uri == null)
            return -1L;
        Cursor cursor = null;
        String s = null;
        try
        {
            cursor = mResolver.query(uri, idDataColumnsUri, "_id=" + l, null, null);
            if(cursor != null && cursor.moveToFirst())
                s = cursor.getString(1);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            s = null;
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        return insertEntry(i, s, uri.toString(), l);
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails; observers
     * are notified either way.
     */
    private long insertEntry(int i, String s, String s1, long l)
    {
        synchronized (observables[i])
        {
            ContentValues contentvalues = new ContentValues();
            getSize(i);
            contentvalues.put("_data", s);
            // A null uri or a negative media id leaves that column out of the insert.
            if(s1 != null)
                contentvalues.put("uri", s1);
            if(l >= 0L)
                contentvalues.put("media_id", Long.valueOf(l));
            long l1 = database.insert(tableNames[i], null, contentvalues);
            notifyChanged(i);
            return l1;
        }
    }

    /**
     * Wraps the result in an ObserverCursorWrapper with this store and the table index; a query
     * error or null cursor gives null. The caller owns the returned cursor and must close it.
     */
    private Cursor queryEntries(int i, String as[], String s)
    {
        synchronized (observables[i])
        {
            try
            {
                Cursor cursor = database.query(tableNames[i], as, s, null, null, null, null);
                if(cursor != null)
                    return new ObserverCursorWrapper(this, cursor, i);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            return null;
        }
    }

    /**
     * True when at least one row has this media id; a query error counts as not found.
     */
    private boolean existsByMediaId(int i, long l)
    {
        synchronized (observables[i])
        {
            boolean flag = false;
            Cursor cursor = null;
            try
            {
                cursor = database.query(tableNames[i], fullColumns, "media_id=" + l, null, null, null, null);
                if(cursor != null && cursor.getCount() >= 1)
                    flag = true;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                flag = false;
            }
            finally
            {
                if(cursor != null)
                    cursor.close();
            }
            return flag;
        }
    }

    /**
     * For each row with a uri, asks the content resolver for that uri with _id equal to the row's
     * media_id. An empty answer deletes every row with that media id, while a null cursor or an
     * exception keeps the row. Observers are notified once at the end, and only if something was
     * deleted.
     */
    private void removeMissingEntries(int i)
    {
        synchronized (observables[i])
        {
            boolean changed = false;
            Cursor cursor = null;
            try
            {
                cursor = database.query(tableNames[i], fullColumns, null, null, null, null, null);
                if(cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        String s = cursor.getString(2);
                        if(s != null)
                        {
                            long l = cursor.getLong(3);
                            Cursor cursor1 = null;
                            try
                            {
                                cursor1 = mResolver.query(Uri.parse(s), idDataColumns, "_id=" + l, null, null);
                                // For example, a row with media_id 42 whose uri no longer returns
                                // _id 42 gets a count of 0 and is deleted.
                                if(cursor1 != null && cursor1.getCount() < 1)
                                {
                                    database.delete(tableNames[i], "media_id=" + l, null);
                                    changed = true;
                                }
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }
                            finally
                            {
                                if(cursor1 != null)
                                    cursor1.close();
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
            catch (Exception exception1)
            {
                exception1.printStackTrace();
            }
            finally
            {
                if(cursor != null)
                    cursor.close();
            }
            if(changed)
                notifyChanged(i);
        }
    }

    /**
     * Returns the count(*) of the table, or 0 when the query fails or yields no row; it takes no
     * lock of its own.
     */
    private int getSize(int i)
    {
        Cursor cursor = null;
        int j = 0;
        try
        {
            cursor = database.query(tableNames[i], (new String[] {
                "count(*)"
            }), null, null, null, null, null);
            if(cursor != null && cursor.moveToFirst())
                j = cursor.getInt(0);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            j = 0;
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        return j;
    }

    final void cleanupAll()
    {
        for(int i = 0; i < tableNames.length; i++)
            removeMissingEntries(i);

    }

    public int removeById(long l)
    {
        return deleteById(0, l);
    }

    /**
     * Returns -2 when the media id is already stored, -1 for a null uri or a failed insert, and
     * otherwise the new row id. For example, with no row for 42, addFileEntry(uri, 42) reads the
     * _data of _id 42 from uri and inserts it.
     */
    public long addFileEntry(Uri uri, long l)
    {
        if(existsByMediaId(0, l))
            return -2L;
        else
            return addByUri(0, uri, l);
    }

    public Cursor query(String as[], String s)
    {
        return queryEntries(0, as, s);
    }

    /**
     * Opens the writable database again after close.
     */
    public void open()
    {
        database = helper.getWritableDatabase();
    }

    /**
     * The database closes before its helper; open() makes the store usable again.
     */
    public void close()
    {
        database.close();
        helper.close();
    }

    public int removeByPath(String s)
    {
    	return deleteByPath(0, s);
    }

    /**
     * Sends an empty message with code 0 to the store's FavoriteStoreHandler; the work happens
     * when that handler processes it.
     */
    public void scheduleRefresh()
    {
        ownerHandler.sendEmptyMessage(0);
    }

    static 
    {
        fullColumns = (new String[] {
            "_id", "_data", "uri", "media_id"
        });
        // A single table, so every array sized from tableNames has length 1 and 0 is the only
        // valid table index.
        tableNames = (new String[] {
            "favorites0"
        });
        observables = new DataSetObservable[tableNames.length];
        for(int i = 0; i < observables.length; i++)
            observables[i] = new DataSetObservable();

    }
}
