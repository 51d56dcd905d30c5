/*
 * Sets the three @Inject fields of an AbstractDownloadService from Dagger providers. injectMembers
 * asks each provider for a value once per call and hands it to the matching static setter. Each
 * setter writes the package-private field directly, and the setters can also be used alone with a
 * ready value. create is a plain factory around the constructor.
 */
package net.ixtador.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import net.ixtador.database.interfaces.DataTable;
import net.ixtador.database.models.DownloadFile;
import net.ixtador.server.AppServerApi;
import net.ixtador.utils.LocalStorage;

public final class AbstractDownloadService_MembersInjector implements MembersInjector<AbstractDownloadService> {
    /**
     * Queried anew on each injectMembers call, so whether instances are shared depends on the
     * provider's scope.
     */
    private final Provider<AppServerApi> serverApiProvider;

    private final Provider<LocalStorage> localStorageProvider;

    private final Provider<DataTable<DownloadFile>> downloadsTableProvider;

    public AbstractDownloadService_MembersInjector(Provider<AppServerApi> serverApiProvider, Provider<LocalStorage> localStorageProvider, Provider<DataTable<DownloadFile>> downloadsTableProvider) {
        this.serverApiProvider = serverApiProvider;
        this.localStorageProvider = localStorageProvider;
        this.downloadsTableProvider = downloadsTableProvider;
    }

    public static MembersInjector<AbstractDownloadService> create(Provider<AppServerApi> serverApiProvider, Provider<LocalStorage> localStorageProvider, Provider<DataTable<DownloadFile>> downloadsTableProvider) {
        return new AbstractDownloadService_MembersInjector(serverApiProvider, localStorageProvider, downloadsTableProvider);
    }

    @Override
    public void injectMembers(AbstractDownloadService instance) {
        injectServerApi(instance, serverApiProvider.get());
        injectLocalStorage(instance, localStorageProvider.get());
        injectDownloadsTable(instance, downloadsTableProvider.get());
    }

    public static void injectServerApi(AbstractDownloadService instance, AppServerApi serverApi) {
        instance.serverApi = serverApi;
    }

    public static void injectLocalStorage(AbstractDownloadService instance, LocalStorage localStorage) {
        instance.localStorage = localStorage;
    }

    public static void injectDownloadsTable(AbstractDownloadService instance, DataTable<DownloadFile> downloadsTable) {
        instance.downloadsTable = downloadsTable;
    }
}
