package de.melrodex;

import java.io.Reader;
import java.io.Writer;

import org.jivesoftware.smack.f.m;
import org.jivesoftware.smack.f.q;
import org.jivesoftware.smack.f.r;
import org.jivesoftware.smack.f.s;
import org.jivesoftware.smack.f_2;
import org.jivesoftware.smack.l;
import org.jivesoftware.smack.p;

public class StreamFilter implements org.jivesoftware.smack.a.b {

    public static boolean enabled = false;

    private l loginPacket;
    private Reader reader;
    private Writer writer;
    private q readerFilter;
    private s writerFilter;
    private f_2 connection;
    private p configuration;

    @Override
    public final Reader a(final Reader reader) {
        ((org.jivesoftware.smack.f.l)this.reader).b(readerFilter);
        this.reader = new org.jivesoftware.smack.f.l(reader);
        ((org.jivesoftware.smack.f.l)this.reader).a(readerFilter);
        return this.reader;
    }

    @Override
    public final Writer a(final Writer writer) {
        ((m)this.writer).b(writerFilter);
        this.writer = new m(writer);
        ((m)this.writer).a(writerFilter);
        return this.writer;
    }

    @Override
    public final void a(final String from) {
        // When r.a(from) yields an empty string, nothing is written before "@".
        final boolean from_empty = "".equals(r.a(from));

        String user = new StringBuilder("User logged").append(" (").append(connection.hashCode()).append("):")
                .append(" ").append(from_empty ? "" : r.d(from)).append("@").append(connection.b()).append(":")
                .append(connection.e()).toString();
        user += "/";
        user += r.c(from);
        // Only loginPacket is passed on to the connection here.
        connection.a(loginPacket);
    }

    @Override
    public final Reader a() {return reader;}

    @Override
    public final Writer b() {return writer;}

    @Override
    public final p c() {return configuration;}
}
