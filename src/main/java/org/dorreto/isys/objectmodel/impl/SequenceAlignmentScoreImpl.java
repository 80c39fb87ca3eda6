/*
 * Wraps one numeric alignment score, fixed at construction and returned unchanged; any Number
 * subtype is accepted.
 */
package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.SequenceAlignmentScore;

public class SequenceAlignmentScoreImpl implements SequenceAlignmentScore {
  private Number score;

  public SequenceAlignmentScoreImpl(Number score) {
    this.score = score;
  }

  public Number getScore() {
    return score;
  }
}
