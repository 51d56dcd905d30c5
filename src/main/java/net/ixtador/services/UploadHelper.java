package net.ixtador.services;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Posts a file as multipart form data to the given URL and blocks until the response arrives. It
 * must not run on the main thread. A non-2xx response or an I/O failure is thrown to the caller.
 */
class UploadHelper {
    static void upload(String url, File uploadFile, String contentType, ProgressRequestBody.Listener uploadProgressListener) throws IOException {
        String filePath = uploadFile.getAbsolutePath();
        OkHttpClient client = new OkHttpClient();
        RequestBody requestFile = RequestBody.create(MediaType.parse(contentType), uploadFile);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", contentType)
                .addFormDataPart("file", filePath.substring(filePath.lastIndexOf("/") + 1), requestFile);

        RequestBody requestBody = builder.build();

        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, uploadProgressListener);
        Request request = new Request.Builder()
                .url(url)
                .post(progressRequestBody)
                .build();

        // Closing the response releases its connection.
        try (Response response = client.newCall(request).execute()) {
            Timber.e("response.isSuccessful() = %s", response.isSuccessful());

            if (!response.isSuccessful()) throw new IOException("Error : " + response);
        } catch (IOException e) {
            Timber.e(e, "cannot upload file");
            throw e;
        }
    }
}
