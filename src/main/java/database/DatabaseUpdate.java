package database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One write to the media database, run by {@link MediaDatabase#execute} inside a transaction.
 */
public interface DatabaseUpdate {

    /** True when there is nothing to write. */
    boolean shouldSkip();

    /** Writes the change; the result is handed back to the caller. */
    Boolean apply(SQLiteDatabase db);
}
