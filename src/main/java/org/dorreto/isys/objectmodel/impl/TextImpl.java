package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.Text;

/**
 * Free text, such as the words of a web search.
 */
public class TextImpl implements Text {
  String text;

  /**
   * Stores the text as given; null is kept and returned.
   */
  public TextImpl(String text) {
    this.text = text;
  }

  public String getText(){
    return text;
  }
}
