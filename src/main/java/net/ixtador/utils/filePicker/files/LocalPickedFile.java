package net.ixtador.utils.filePicker.files;

import android.content.Context;

import java.io.File;

import rx.Single;

/**
 * A file already on the device's file system, such as a camera picture.
 */
public class LocalPickedFile extends PickedFile {
    private final String path;

    public LocalPickedFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public Single<File> getFile(Context context) {
        return Single.just(new File(path));
    }
}
