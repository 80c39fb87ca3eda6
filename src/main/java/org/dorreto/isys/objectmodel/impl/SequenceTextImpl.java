/*
 * Holds sequence text with its length counted once, in characters, at construction, so a null text
 * fails there; units are always reported as bp.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.SequenceText;

public class SequenceTextImpl implements SequenceText {
  private String seqText;
  private Number length;

  public SequenceTextImpl(String seqText) {
    this.seqText = seqText;
    this.length = new Integer(seqText.length());
  }

  public Number getLength(){
    return length;
  }

  public String getSequenceText(){
    return seqText;
  }

  public String getUnits(){
    return "bp";
  }
}
