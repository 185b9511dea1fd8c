/*
 * Stand-in for okhttputils' PostFileBuilder (com.zhy.http.okhttp), which no registry serves:
 * file(), url() and build(). The file is posted as the whole request body, typed
 * application/octet-stream.
 */
package com.zhy.http.okhttp;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileBuilder {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private String url;
    private File file;

    PostFileBuilder() {
    }

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    public PostFileBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url)
                .post(RequestBody.create(OCTET_STREAM, file)).build());
    }
}
