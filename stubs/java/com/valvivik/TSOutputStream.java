// Stand-in for the security SDK's encrypting request stream (the SDK's Java side around the native
// library msec, which can't be had here): collects the body and writes it encrypted on close.
package com.valvivik;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class TSOutputStream extends OutputStream {
    private final OutputStream target;
    private final MSecClient client;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    TSOutputStream(OutputStream target, MSecClient client) {
        this.target = target;
        this.client = client;
    }

    @Override
    public void write(int b) {
        body.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        body.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        target.write(client.encryptRequestBody(body.toByteArray()));
        target.close();
    }
}
