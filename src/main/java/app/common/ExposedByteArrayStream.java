/*
 * A ByteArrayOutputStream whose internal array is returned without copying; only its first size()
 * bytes hold written data.
 */
package app.common;

import java.io.ByteArrayOutputStream;

public class ExposedByteArrayStream extends ByteArrayOutputStream {
    public ExposedByteArrayStream(int size) {
        super(size);
    }

    public byte[] getBuffer() {
        return buf;
    }
}
