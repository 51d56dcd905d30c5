package net.ixtador.utils.filePicker.files;

import android.content.Context;

import java.io.File;

import rx.Single;

/**
 * A file chosen for upload. Instances are stored in the upload queue by Paper (Kryo), so they hold
 * only strings, never a Context.
 */
public abstract class PickedFile {
    // Emits a local file that can be read for the upload.
    public abstract Single<File> getFile(Context context);
}
