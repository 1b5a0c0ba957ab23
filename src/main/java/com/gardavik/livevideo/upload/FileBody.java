/*
 * Streams a file as a multipart body part that starts at a given byte offset, so an upload can
 * resume where the server's copy stops. writeTo copies 1024-byte chunks from that offset, advances
 * the offset and reports each new position to the owning UploadFileThread, and stops reading once
 * the owner reports cancellation.
 */
package com.gardavik.livevideo.upload;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

final class FileBody extends org.apache.http.entity.mime.content.AbstractContentBody {

	private File file;
	private long offset;
	private String fileName;
	private long totalLength;
	final UploadFileThread owner;

	private FileBody(UploadFileThread owner, String mimeType) {
		super(mimeType);
		this.owner = owner;
	}

	public FileBody(UploadFileThread owner, String fileName, long fromOffset, File file) {
		this(owner, "application/octet-stream");
		this.file = file;
		this.totalLength = file.length();
		this.offset = fromOffset;
		this.fileName = fileName;
	}

	@Override
	public final void writeTo(OutputStream out) throws IOException {
		// When the offset has reached the file length, nothing is written.
		if (this.offset < this.totalLength) {
			RandomAccessFile inputStream = new RandomAccessFile(this.file, "r");
			try {
			if (this.offset > 0) {
				inputStream.seek(offset);
			}
			byte[] tmp = new byte[1024];
			int l;
			while (!this.owner.isCancelled() && (l = inputStream.read(tmp)) != -1) {
				out.write(tmp, 0, l);
				// The offset moves forward as bytes are written, so getContentLength shrinks while
				// writeTo runs.
				offset += l;
				this.owner.setProgress(file, offset);
			}
			} finally {
			inputStream.close();
			}
		}
	}

	@Override
	public final long getContentLength() {
		// This is the remaining length from the start offset. For example, a 5000-byte file
		// resumed at 3000 sends 2000 bytes.
		return this.totalLength - this.offset;
	}

	@Override
	public final String getTransferEncoding() {
		return "binary";
	}

	@Override
	public final String getFilename() {
		return this.fileName;
	}

	@Override
	public final String getCharset() {
		return null;
	}

}
