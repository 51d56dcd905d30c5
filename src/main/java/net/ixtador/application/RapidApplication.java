package net.ixtador.application;

import android.app.Application;
import android.content.Context;

import io.paperdb.Paper;

import timber.log.Timber;

/**
 * Sets up storage, logging and the dependency graph before any screen or service starts.
 */
public class RapidApplication extends Application {
    private AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);
        Timber.plant(new Timber.DebugTree());
        component = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }

    public static AppComponent getComponent(Context context) {
        return ((RapidApplication) context.getApplicationContext()).component;
    }
}
