/*
 * Multipart entity for Apache Commons HttpClient that reports upload progress. writeRequest wraps
 * the target stream in a counting filter, and each write reports the running byte total to the
 * listener, if one was set before writing starts.
 */
package com.syvafen.yshpb.service.upload;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 带上传进度的multipart请求实体：写出数据时把已写出的字节数通知ProgressListener
 */
public class ProgressMultipartEntity extends MultipartRequestEntity {

    /**
     * 上传进度监听
     */
    public interface ProgressListener {
        /**
         * @param num 已写出的字节数
         */
        void transferred(long num);
    }

    private ProgressListener listener;

    public ProgressMultipartEntity(Part[] parts, HttpMethodParams params) {
        super(parts, params);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeRequest(OutputStream out) throws IOException {
        // A new counter is made per call, so a repeated write of the request restarts from zero.
        super.writeRequest(new CountingOutputStream(out, listener));
    }

    /**
     * FilterOutputStream's own array write falls back to write(int) for each byte. Both methods
     * are overridden so they write straight through and report once per call.
     */
    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;

        private long transferred = 0;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Counted only after the write returns: writes of 4096 then 100 bytes report 4096,
            // then 4196.
            out.write(b, off, len);
            transferred += len;
            if (listener != null) {
                listener.transferred(transferred);
            }
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            if (listener != null) {
                listener.transferred(transferred);
            }
        }
    }
}
