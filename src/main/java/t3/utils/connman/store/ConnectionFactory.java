/*
 * Reads and writes one connection's settings in a file, in whatever format the implementation
 * uses.
 */
package t3.utils.connman.store;

import java.io.File;
import java.io.IOException;

import app.utils.connman.ConnectionInfo;

public interface ConnectionFactory
{
    ConnectionInfo read(File file) throws IOException;

    void write(ConnectionInfo info, File file) throws IOException;
}
