package org.dorreto.isys.system.web;

import java.io.IOException;

/**
 * Transforms an HTML page on its way through the web proxy.
 */
public interface IsysHtmlHandler {
    /**
     * Takes and returns raw bytes, so any character decoding of the page is up to the handler.
     */
    byte[] transform(byte[] content, String sessionId, String remoteUrl) throws IOException;
}
