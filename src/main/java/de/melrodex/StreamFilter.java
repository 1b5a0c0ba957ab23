/*
 * Smack debugger hook that wraps each connection reader and writer in observable wrappers and
 * attaches its own listeners to them. When Smack hands over a new reader or writer, the listener
 * is moved from the previous wrapper to the new one, so only the current stream is observed.
 * getReader and getWriter return the wrappers, and the login callback registers loginPacket as a
 * connection listener.
 */
package de.melrodex;

import java.io.Reader;
import java.io.Writer;

import org.jivesoftware.smack.util.ObservableWriter;
import org.jivesoftware.smack.util.ReaderListener;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.WriterListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;

public class StreamFilter implements org.jivesoftware.smack.debugger.SmackDebugger {

    public static boolean enabled = false;

    private ConnectionListener loginPacket;
    private Reader reader;
    private Writer writer;
    private ReaderListener readerFilter;
    private WriterListener writerFilter;
    private Connection connection;
    private PacketListener configuration;

    @Override
    public final Reader newConnectionReader(final Reader reader) {
        // Removes readerFilter from the old wrapper before rewrapping, so a new stream does not
        // leave it attached to the old one.
        if (this.reader != null) {
            ((org.jivesoftware.smack.util.ObservableReader)this.reader).removeReaderListener(readerFilter);
        }
        this.reader = new org.jivesoftware.smack.util.ObservableReader(reader);
        ((org.jivesoftware.smack.util.ObservableReader)this.reader).addReaderListener(readerFilter);
        return this.reader;
    }

    @Override
    public final Writer newConnectionWriter(final Writer writer) {
        // Same swap on the writer side, using writerFilter.
        if (this.writer != null) {
            ((ObservableWriter)this.writer).removeWriterListener(writerFilter);
        }
        this.writer = new ObservableWriter(writer);
        ((ObservableWriter)this.writer).addWriterListener(writerFilter);
        return this.writer;
    }

    @Override
    public final void userHasLogged(final String from) {
        // When parseName(from) yields an empty string, nothing is written before "@".
        final boolean from_empty = "".equals(StringUtils.parseName(from));

        // Builds a label of the form User logged (hash): bare@service:port/resource from the
        // connection and the logged-in address.
        String user = new StringBuilder("User logged").append(" (").append(connection.hashCode()).append("):")
                .append(" ").append(from_empty ? "" : StringUtils.parseBareAddress(from)).append("@").append(connection.getServiceName()).append(":")
                .append(connection.getPort()).toString();
        user += "/";
        user += StringUtils.parseResource(from);
        connection.addConnectionListener(loginPacket);
    }

    @Override
    public final Reader getReader() {return reader;}

    @Override
    public final Writer getWriter() {return writer;}

    @Override
    public final PacketListener getReaderListener() {return configuration;}

    /**
     * No writer-side packet listener is offered; the reader side returns the configuration field.
     */
    @Override
    public final PacketListener getWriterListener() {return null;}
}
