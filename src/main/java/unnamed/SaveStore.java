package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Static helper over one record store at a time: open or create makes a store current, read and
 * write use it, close releases it. Nothing here throws: a missing store or record reads as null,
 * and a failed write is dropped.
 */
public final class SaveStore
{
    private static RecordStore store;

    /**
     * Opens an existing store for reading; a store that does not exist leaves none open.
     */
    public static void open(String name)
    {
        try
        {
            store = RecordStore.openRecordStore(name, false);
        }
        catch (Exception e)
        {
            store = null;
        }
    }

    /**
     * Opens the store for writing, creating it if needed. Record id is the one the next write
     * replaces; write adds it when the store does not have it yet.
     */
    public static void create(String name, int id)
    {
        try
        {
            store = RecordStore.openRecordStore(name, true);
        }
        catch (Exception e)
        {
            store = null;
        }
    }

    /**
     * Record id of the open store, or null when there is no store, no such record, or an error.
     */
    public static byte[] read(int id)
    {
        if (store == null)
        {
            return null;
        }
        try
        {
            return store.getRecord(id);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Replaces record id with data, or adds it when the store has not reached that id yet (the
     * first record of a new store is id 1).
     */
    public static void write(byte[] data, int id)
    {
        if (store == null)
        {
            return;
        }
        try
        {
            if (store.getNextRecordID() <= id)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                store.setRecord(id, data, 0, data.length);
            }
        }
        catch (Exception e)
        {
        }
    }

    public static void close()
    {
        if (store == null)
        {
            return;
        }
        try
        {
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
        store = null;
    }
}
