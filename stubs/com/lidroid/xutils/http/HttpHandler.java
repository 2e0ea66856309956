// Replacement for xUtils' HttpHandler: runs one request or download over HttpURLConnection on its own thread; cancel() stops it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

public class HttpHandler<T> extends Thread {
    private final String method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    /** A request whose body text is the result (target null), or a download to target. */
    public HttpHandler(String method, String url, RequestParams params, File target, boolean autoResume,
                       RequestCallBack<T> callback) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.callback = callback;
        setDaemon(true);
    }

    /** No callback comes after this. */
    public void cancel() {
        // Once cancelled, this stub posts no callback at all, whereas xUtils' HttpHandler.cancel
        // calls the callback's onCancelled.
        cancelled = true;
        interrupt();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            long resumeFrom = 0;
            if (target != null && autoResume && target.isFile()) {
                resumeFrom = target.length();
                connection.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
            }
            if (params != null) {
                for (Map.Entry<String, String> header : params.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (!params.bodyParams.isEmpty() || !params.fileParams.isEmpty()) {
                    writeBody(connection);
                }
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new HttpException("HTTP " + status + " " + connection.getResponseMessage(), null);
            }
            final Object result;
            InputStream in = connection.getInputStream();
            try {
                if (target == null) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(in, body, 0, -1, false);
                    result = body.toString("UTF-8");
                } else {
                    boolean append = resumeFrom > 0 && status == HttpURLConnection.HTTP_PARTIAL;
                    long done = append ? resumeFrom : 0;
                    long length = connection.getContentLength();
                    File parent = target.getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    OutputStream out = new FileOutputStream(target, append);
                    try {
                        copy(in, out, done, length < 0 ? -1 : done + length, true);
                    } finally {
                        out.close();
                    }
                    result = target;
                }
            } finally {
                in.close();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new ResponseInfo<T>((T) result));
                }
            });
        } catch (final Exception e) {
            final HttpException error = e instanceof HttpException ? (HttpException) e
                    : new HttpException(String.valueOf(e.getMessage()), e);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(error, error.getMessage());
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Form fields as url-encoded text, or as multipart/form-data when there are files. */
    private void writeBody(HttpURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        if (params.fileParams.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (String[] field : params.bodyParams) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
            }
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return;
        }
        String boundary = UUID.randomUUID().toString();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        for (String[] field : params.bodyParams) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0]
                    + "\"\r\n\r\n" + (field[1] == null ? "" : field[1]) + "\r\n").getBytes("UTF-8"));
        }
        for (Object[] part : params.fileParams) {
            File file = (File) part[1];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0]
                    + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out, 0, -1, false);
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    /** Copies in to out; with progress, reports onLoading(total, current) at most every 100 ms and at the end. */
    private void copy(InputStream in, OutputStream out, long done, final long total, boolean progress)
            throws IOException {
        byte[] buffer = new byte[8192];
        long lastReport = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            out.write(buffer, 0, n);
            done += n;
            long now = SystemClock.uptimeMillis();
            if (progress && now - lastReport >= 100) {
                lastReport = now;
                reportLoading(total, done);
            }
        }
        if (progress) {
            reportLoading(total, done);
        }
    }

    private void reportLoading(long total, final long current) {
        final long size = total < 0 ? current : total;
        post(new Runnable() {
            @Override
            public void run() {
                // In this stub isUploading is always false, because writing the request body
                // reports no progress; xUtils also reports upload progress, with isUploading true.
                callback.onLoading(size, current, false);
            }
        });
    }

    private void post(final Runnable call) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    call.run();
                }
            }
        });
    }
}
