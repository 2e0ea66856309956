/*
 * Replacement for the app's missing Volley add-on com.android.volley.toolbox.manager.MultipartRequestParams:
 * the text fields and file parts of a multipart/form-data upload (sent by api.MutiBaseApi). Null values are left out.
 */
package com.android.volley.toolbox.manager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultipartRequestParams {
    private final Map<String, String> mUrlParams = new LinkedHashMap<>();
    private final List<FilePart> mFileParts = new ArrayList<>();

    /** One file part; read by MutiBaseApi. */
    public static class FilePart {
        public final String key;
        public final InputStream in;
        public final String fileName;

        FilePart(String key, InputStream in, String fileName) {
            this.key = key;
            this.in = in;
            this.fileName = fileName;
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            mUrlParams.put(key, value);
        }
    }

    /** One file part per non-null stream, all under the same form field. */
    public void put(String key, InputStream[] ins, String[] fileNames) {
        for (int i = 0; i < ins.length; i++) {
            if (ins[i] != null) {
                String name = fileNames != null && i < fileNames.length && fileNames[i] != null ? fileNames[i] : key;
                mFileParts.add(new FilePart(key, ins[i], name));
            }
        }
    }

    public Map<String, String> getUrlParams() {
        return mUrlParams;
    }

    public List<FilePart> getFileParts() {
        return mFileParts;
    }
}
