/*
 * Describes a linear object by its length, which getUnits always reports in basepairs. Built from
 * a Number, it keeps only that length, and toString returns null. Built from a SequenceImpl, it
 * copies the sequence's length and its toString text. Both constructors replace the default length
 * of Integer 0.
 */
package org.dorreto.isys.ncgr.simsearch;

import org.dorreto.isys.objectmodel.LinearObject;

//////////////////////////////////////////////////////////////////////////////
/**
 * <p>
 * Implementation of LinearObject with fixed length in basepairs
 * </p>
 *
 */
public class LinearObjectImpl implements LinearObject {

    //variables ---------------------------------------------------------
    private Number length = new Integer(0);
    private String stringRep;

    //Constructors ------------------------------------------------------
    public LinearObjectImpl(Number number) {
        length = number;
    }
    public LinearObjectImpl(SequenceImpl s) {
        length = s.getLength();
        stringRep = s.toString();
    }

    //public methods ----------------------------------------------------
    public Number getLength() {
        return length;
    }

    public String getUnits() {
        return "basepairs";
    }

    public String toString() {
        return stringRep;
    }

}
