/*
 * An alignment stored as a located object plus a second, homologous position; the superclass holds
 * the first position and the located object.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.LinearObjectPosition;
import org.dorreto.isys.objectmodel.PairwiseAlignment;

public class PairwiseAlignmentImpl extends LinearlyLocatedObjectImpl implements PairwiseAlignment {
  LinearObjectPosition homologousPosition;

  public PairwiseAlignmentImpl(LinearObjectPosition position, LinearObjectPosition homologousPosition) {
    // Without an explicit located object the alignment locates itself, so getLocatedObject returns
    // this instance.
    super(position);
    this.homologousPosition = homologousPosition;
  }

  public PairwiseAlignmentImpl(LinearObjectPosition position, LinearObjectPosition homologousPosition, Object locatedObject) {
    super(position, locatedObject);
    this.homologousPosition = homologousPosition;
  }

  public LinearObjectPosition getPositionOnLocatedObject(){
    return homologousPosition;
  }
}
