/*
 * Passes a request body through unchanged while counting the bytes written, reporting a percentage
 * to a listener at most about every two seconds. writeTo wraps the target sink in a CountingSink.
 * That sink receives each chunk the wrapped body writes and compares the running total with
 * contentLength.
 */
package net.ixtador.services;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a {@link RequestBody} and reports upload progress to a {@link Listener}.
 */
public class ProgressRequestBody extends RequestBody {
    protected final RequestBody delegate;
    protected final Listener listener;
    protected CountingSink countingSink;

    public ProgressRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    /**
     * Returns -1 instead of throwing when the wrapped body cannot give its length.
     */
    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh counter per writeTo, so a body written again starts counting from zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Flush pushes the last buffered bytes through the counting sink to the real sink.
        bufferedSink.flush();
    }

    /**
     * Inner {@link Sink}
     * This class is decoration for creates progress
     */
    private final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;
        private static final int UPDATE_INTERVAL_MS = 2000;
        private long lastUpdateProgress;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);


            bytesWritten += byteCount;

            // lastUpdateProgress starts at 0, so the first chunk always reports; e.g. 5,000,000 of
            // 10,000,000 bytes reports 50.
            if (System.currentTimeMillis() > lastUpdateProgress + UPDATE_INTERVAL_MS) {
                lastUpdateProgress = System.currentTimeMillis();
                listener.onProgress((int) (100F * bytesWritten / contentLength()));
            }
        }
    }

    public interface Listener {
        /**
         * Called periodically with the upload progress.
         *
         * @param progress percent from all bytes
         */
        void onProgress(int progress);
    }
}
