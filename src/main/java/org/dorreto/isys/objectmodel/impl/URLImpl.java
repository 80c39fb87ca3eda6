/*
 * Keeps one URL string, returned unchanged by both the identifier getter and the URL getter.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.URL;

public class URLImpl implements URL {
  String url;

  public URLImpl(String url) {
    this.url = url;
  }

  public String getIdentifier(){
    return url;
  }

  public String getURL(){
    return url;
  }
}
