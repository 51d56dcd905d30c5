// Stand-in for Paper (io.paperdb:paperdb), which the registry does not serve: just init(Context)
// and book(), the calls the app makes.
package io.paperdb;

import android.content.Context;

import java.io.File;

/**
 * Entry point of the key-value store. init must run before book(); each key of the default book
 * is kept as a file under the app's files dir.
 */
public class Paper {
    private static Book book;

    public static void init(Context context) {
        book = new Book(new File(context.getFilesDir(), "io.paperdb"));
    }

    public static Book book() {
        return book;
    }
}
