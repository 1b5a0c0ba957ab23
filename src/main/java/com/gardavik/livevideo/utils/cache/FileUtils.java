/*
 * Text file helpers for the cache: readFile feeds a file through a line reader, and writeFile
 * replaces a file's content with a string's bytes. Each closes its stream in finally, even when
 * I/O fails.
 */
package com.gardavik.livevideo.utils.cache;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FileUtils {
	public static String readFile(final File file) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            return readStream(inputStream);
        } finally {
            if (inputStream != null) { inputStream.close(); }
        }
    }
	
	private static String readStream(final InputStream inputStream) throws IOException {
        StringBuffer fileContent = new StringBuffer("");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line gets \r\n appended, so a file written as a\nb reads back as
                // a\r\nb\r\n, and an empty file gives an empty string.
                fileContent.append(line).append("\r\n");
            }
            return fileContent.toString();
        } finally {
            // Closing the reader also closes the underlying stream, which readFile then closes
            // again.
            if (reader != null) { reader.close(); }
        }
    }
	
	public static void writeFile(final File file, final String content) throws IOException {
        DataOutputStream outputStream = null;
        try {
            outputStream = new DataOutputStream(new FileOutputStream(file));
            // getBytes and the reader both use the platform default charset, so text keeps its
            // characters only while that default is the same.
            outputStream.write(content.getBytes());
        } finally {
            if (outputStream != null) { outputStream.close(); }
        }
    }
}
