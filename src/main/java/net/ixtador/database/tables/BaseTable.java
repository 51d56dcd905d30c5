/*
 * Implements DataTable once over SQLite for any model. Reads run "SELECT * FROM <table> <sqlTail>"
 * and hand each row to fromCursor. Writes turn a model into a row through toContentValues and
 * replace on an id conflict. Each call fetches the database from the shared DbHelper, so a
 * subclass supplies only its table name and the two mappings.
 */
package net.ixtador.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.ixtador.database.DbHelper;
import net.ixtador.database.interfaces.DataTable;

import rx.Observable;

/**
 * The SQL shared by the three tables; each subclass maps its model to and from a row. Every table
 * has the model's id in its "id" column, the primary key.
 */
abstract class BaseTable<T> implements DataTable<T> {
    private final DbHelper dbHelper;
    private final String tableName;

    BaseTable(DbHelper dbHelper, String tableName) {
        this.dbHelper = dbHelper;
        this.tableName = tableName;
    }

    protected abstract T fromCursor(Cursor cursor);

    protected abstract ContentValues toContentValues(T element);

    @Override
    public Observable<List<T>> getElementsRx(String sqlTail) {
        // No arguments are passed, so sqlTail here must not contain "?". The query runs on
        // whichever thread subscribes, since no scheduler is set.
        return Observable.fromCallable(() -> getElements(sqlTail));
    }

    @Override
    public List<T> getElements(String sqlTail, String... args) {
        List<T> elements = new ArrayList<>();
        // tableName and sqlTail are concatenated into the SQL text, so values belong in args. The
        // try block closes the cursor even if fromCursor throws, and no matching rows yields an
        // empty list.
        try (Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " " + sqlTail, args)) {
            while (cursor.moveToNext()) {
                elements.add(fromCursor(cursor));
            }
        }
        return elements;
    }

    @Override
    public void insertOrUpdateElement(T element) {
        dbHelper.getWritableDatabase().insertWithOnConflict(tableName, null, toContentValues(element),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void insertOrUpdateElements(List<T> elements) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One transaction makes the batch all-or-nothing and avoids a commit per row. If an insert
        // throws, endTransaction runs without setTransactionSuccessful and rolls everything back.
        db.beginTransaction();
        try {
            for (T element : elements) {
                db.insertWithOnConflict(tableName, null, toContentValues(element), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteElements(String whereBody, String... args) {
        // A null whereBody makes SQLiteDatabase.delete remove every row.
        dbHelper.getWritableDatabase().delete(tableName, whereBody, args);
    }

    @Override
    public void deleteElements() {
        dbHelper.getWritableDatabase().delete(tableName, null, null);
    }

    @Override
    public void deleteElement(String id) {
        dbHelper.getWritableDatabase().delete(tableName, "id = ?", new String[]{id});
    }
}
