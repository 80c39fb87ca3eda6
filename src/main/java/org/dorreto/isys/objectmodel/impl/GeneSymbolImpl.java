package org.dorreto.isys.objectmodel.impl;

import org.dorreto.isys.objectmodel.GeneSymbol;

/**
 * The symbol of a gene, such as adh1.
 */
public class GeneSymbolImpl implements GeneSymbol {
  String geneSymbol;

  /**
   * Stores the symbol as given; null is kept and returned.
   */
  public GeneSymbolImpl(String geneSymbol) {
    this.geneSymbol = geneSymbol;
  }

  public String getGeneSymbol(){
    return geneSymbol;
  }
}
