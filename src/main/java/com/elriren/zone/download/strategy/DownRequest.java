/*
 * Download request made by a Builder that collects a url and headers in insertion order. build
 * copies the header map, so reusing the builder later does not change requests already built.
 */
package com.elriren.zone.download.strategy;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownRequest {
    private final String url;
    private final Map<String, String> headers;

    private DownRequest(Builder builder) {
        this.url = builder.url;
        this.headers = new LinkedHashMap<>(builder.headers);
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // A repeated name replaces the earlier value instead of adding a second header, and
            // its first position in the order is kept.
            headers.put(name, value);
            return this;
        }

        public DownRequest build() {
            return new DownRequest(this);
        }
    }
}
