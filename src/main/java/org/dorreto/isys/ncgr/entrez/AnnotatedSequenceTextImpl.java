/*
 * Adds access to sequence text when the wrapped linear object is a SequenceText.
 */
package org.dorreto.isys.ncgr.entrez;

import java.util.Collection;

import org.dorreto.isys.objectmodel.SequenceText;

public class AnnotatedSequenceTextImpl extends AnnotatedLinearObjectImpl
    implements SequenceText {
    /**
     * The same instance the superclass holds as lo, kept with its narrower type so getSequenceText
     * can delegate without a cast.
     */
    SequenceText st;

    public AnnotatedSequenceTextImpl(SequenceText st,
                                     Collection loAttrs,
                                     Class[] loKeyAttrs, Collection annos) {
        super(st, loAttrs, loKeyAttrs, annos);
        this.st = st;
    }

    public String getSequenceText() {
        return st.getSequenceText();
    }
}
