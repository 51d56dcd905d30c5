package net.ixtador.database.interfaces;

import java.util.List;

import rx.Observable;

/**
 * One local table of models. sqlTail is appended to "SELECT * FROM <table> " (for example
 * "WHERE folder_id = ? ORDER BY name"); whereBody is a bare condition without "WHERE". Values for
 * the "?" in either come in args.
 */
public interface DataTable<T> {
    // Runs the query when subscribed.
    Observable<List<T>> getElementsRx(String sqlTail);

    List<T> getElements(String sqlTail, String... args);

    // A row with the same id is replaced.
    void insertOrUpdateElement(T element);

    void insertOrUpdateElements(List<T> elements);

    void deleteElements(String whereBody, String... args);

    // Deletes every row.
    void deleteElements();

    void deleteElement(String id);
}
