// Stand-in for the security SDK's decrypting response stream (the SDK's Java side around the native
// library msec, which can't be had here): reads the whole body, then hands it to the client.
package com.valvivik;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class TSInputStream extends FilterInputStream {
    private final InputStream source;
    private final MSecClient client;

    TSInputStream(InputStream source, MSecClient client) {
        super(null);
        this.source = source;
        this.client = client;
    }

    private InputStream plain() throws IOException {
        if (in == null) {
            in = new ByteArrayInputStream(client.decryptResponseBody(source.readAllBytes()));
        }
        return in;
    }

    @Override
    public int read() throws IOException {
        return plain().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return plain().read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
