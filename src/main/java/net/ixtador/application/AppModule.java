/*
 * Supplies the graph's objects: the context it was built with, a PaperStorage as LocalStorage, the
 * server API, one DbHelper and a DataTable per model. The three tables receive the same singleton
 * DbHelper, so they share one SQLite helper, and AppServerApi gets the same LocalStorage instance
 * the screens get.
 */
package net.ixtador.application;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import net.ixtador.database.DbHelper;
import net.ixtador.database.interfaces.DataTable;
import net.ixtador.database.local.PaperStorage;
import net.ixtador.database.models.DownloadFile;
import net.ixtador.database.models.File;
import net.ixtador.database.models.Folder;
import net.ixtador.database.tables.DownloadsTable;
import net.ixtador.database.tables.FilesTable;
import net.ixtador.database.tables.FoldersTable;
import net.ixtador.server.AppServerApi;
import net.ixtador.utils.LocalStorage;

@Module
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    LocalStorage provideLocalStorage() {
        return new PaperStorage();
    }

    @Provides
    @Singleton
    AppServerApi provideServerApi(LocalStorage localStorage) {
        return new AppServerApi(context, localStorage);
    }

    @Provides
    @Singleton
    DbHelper provideDbHelper() {
        return new DbHelper(context);
    }

    @Provides
    @Singleton
    DataTable<Folder> provideFoldersTable(DbHelper dbHelper) {
        return new FoldersTable(dbHelper);
    }

    @Provides
    @Singleton
    DataTable<File> provideFilesTable(DbHelper dbHelper) {
        return new FilesTable(dbHelper);
    }

    @Provides
    @Singleton
    DataTable<DownloadFile> provideDownloadsTable(DbHelper dbHelper) {
        return new DownloadsTable(dbHelper);
    }
}
