/*
 * Upload helpers: one builds a request body that streams a file and reports progress, and the
 * other reads stored cookies for a URL through React Native's cookie handler. The cookie lookup
 * relies on OcrModule.mReactContext having been set by the module's constructor.
 */
package com.zs.ocr;

import android.util.Log;

import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.facebook.react.modules.network.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class RequestUtils {
    private static final String TAG = "RequestUtils";

    public static RequestBody createCustomRequestBody(final MediaType contentType, final File file, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    // remaining counts down from the file size; for a 5000-byte file, reads of
                    // 2048, 2048 and 904 report 2952, 904 and then 0 with done=true. An empty file
                    // reports no progress at all.
                    long remaining = contentLength();
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        // The second argument is the number of bytes still left to send, not the
                        // number sent. It is decremented before remaining == 0 is evaluated,
                        // because Java evaluates arguments from left to right.
                        listener.onProgress(contentLength(), remaining -= readCount, remaining == 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    // The file source is closed whether the copy finishes or fails, and the
                    // exception is still rethrown to OkHttp.
                    Util.closeQuietly(source);
                }
            }
        };
    }

    public static String getCookie(String url) {
        StringBuilder cookieStr = null;
        ForwardingCookieHandler cookieHandler = new ForwardingCookieHandler(OcrModule.mReactContext);
        try {
            URI uri = new URI(url);
            Map<String, List<String>> headerFields = cookieHandler.get(uri, new HashMap<String, List<String>>());
            List<String> cookieList = headerFields.get("Cookie");
            cookieStr = new StringBuilder();
            if (cookieList != null) {
                for (int i = 0; i < cookieList.size(); i++) {
                    // All "Cookie" header values are joined with no separator between them.
                    cookieStr.append(cookieList.get(i));
                }
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, e.toString());
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        // Returns "" when the URL is malformed or the cookie lookup fails, since cookieStr is
        // still null in those cases.
        return cookieStr == null ? "" : cookieStr.toString();
    }
}
