/*
 * HTTP request body that streams a file and reports upload progress. writeTo copies the file in 4
 * KB chunks, adds each chunk to uploadedSize and passes that running total and the file length to
 * the callback, and a false return aborts the upload.
 */
package com.lordador.coreutils.http.client.entity;

import com.lordador.coreutils.http.callback.RequestCallBackHandler;
import com.lordador.coreutils.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class FileUploadEntity extends FileEntity implements UploadEntity {

    private long uploadedSize = 0;
    private long fileSize = 0;
    private RequestCallBackHandler callBackHandler = null;

    public FileUploadEntity(File file, String contentType) {
        super(file, contentType);
        // The length is read once here, so progress totals use the size the file had when the
        // entity was built.
        this.fileSize = file.length();
    }

    /**
     * Writes contents the file to the output stream.
     */
    public void writeTo(final OutputStream outStream) throws IOException {
        if (outStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }

        BufferedInputStream inStream = null;
        try {
            inStream = new BufferedInputStream(new FileInputStream(this.file));
            // With a 10,000-byte file, progress is reported at 4096, 8192 and 10000 bytes,
            // followed by a final call marked finished.
            byte[] tmp = new byte[4096];
            int len;
            while ((len = inStream.read(tmp)) != -1) {
                outStream.write(tmp, 0, len);
                uploadedSize += len;
                if (callBackHandler != null && !callBackHandler.updateProgress(fileSize, uploadedSize, false)) {
                    // The exception stops the copy partway through the file, and the finally block
                    // still closes the input stream.
                    throw new InterruptedIOException("cancel");
                }
            }
            outStream.flush();
            if (callBackHandler != null) {
                // The final call passes true and its return value is ignored, since every byte has
                // already been written.
                callBackHandler.updateProgress(fileSize, uploadedSize, true);
            }
        } finally {
            IOUtils.closeQuietly(inStream);
        }
    }

    @Override
    public void setCallBackHandler(RequestCallBackHandler callBackHandler) {
        this.callBackHandler = callBackHandler;
    }
}
