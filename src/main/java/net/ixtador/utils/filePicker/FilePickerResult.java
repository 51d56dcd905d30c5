package net.ixtador.utils.filePicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixtador.utils.filePicker.files.LocalPickedFile;
import net.ixtador.utils.filePicker.files.PickedFile;
import net.ixtador.utils.filePicker.files.RemotePickedFile;

/**
 * The files picked for one upload, handed to UploadService in an Intent. In the parcel each file
 * is a kind flag (1 = remote, 0 = local) followed by its URI or path.
 */
public class FilePickerResult implements Parcelable {
    private final List<PickedFile> files;

    public FilePickerResult(PickedFile... files) {
        this(Arrays.asList(files));
    }

    public FilePickerResult(List<? extends PickedFile> files) {
        this.files = new ArrayList<>(files);
    }

    public boolean hasFiles() {
        return !files.isEmpty();
    }

    public PickedFile[] getFilesPathArray() {
        return files.toArray(new PickedFile[0]);
    }

    // Removes the first file and returns it.
    public PickedFile popFirstFilePath() {
        return files.remove(0);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(files.size());
        for (PickedFile file : files) {
            if (file instanceof RemotePickedFile) {
                parcel.writeInt(1);
                parcel.writeString(((RemotePickedFile) file).getUri());
            } else {
                parcel.writeInt(0);
                parcel.writeString(((LocalPickedFile) file).getPath());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FilePickerResult> CREATOR = new Creator<FilePickerResult>() {
        @Override
        public FilePickerResult createFromParcel(Parcel parcel) {
            int size = parcel.readInt();
            List<PickedFile> files = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                boolean isRemote = parcel.readInt() == 1;
                String value = parcel.readString();
                files.add(isRemote ? new RemotePickedFile(value) : new LocalPickedFile(value));
            }
            return new FilePickerResult(files);
        }

        @Override
        public FilePickerResult[] newArray(int size) {
            return new FilePickerResult[size];
        }
    };
}
