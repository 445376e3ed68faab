/*
 * Declares a single blocking GET call that turns a DownRequest into a DownResponse and may throw
 * IOException.
 */
package com.elriren.zone.download.strategy;

import java.io.IOException;

public interface IHttp {
    /*
     * Get请求
     *
     */
    DownResponse get(DownRequest request) throws IOException;
}
