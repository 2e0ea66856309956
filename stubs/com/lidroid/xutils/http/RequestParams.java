// Replacement for xUtils' RequestParams: the form fields, files and headers of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    final List<String[]> bodyParams = new ArrayList<String[]>();
    final List<Object[]> fileParams = new ArrayList<Object[]>();
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    public void addHeader(String name, String value) {
        // A repeated name replaces its value here; xUtils' addHeader keeps both.
        headers.put(name, value);
    }
}
