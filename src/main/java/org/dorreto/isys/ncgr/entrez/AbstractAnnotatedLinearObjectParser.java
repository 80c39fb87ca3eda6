/*
 * Defines the per-record parsing flow shared by flat-file parsers that turn one text record into
 * an annotated linear object. parse pulls three consecutive pieces of text from the same reader:
 * the object's header, a list of annotation blocks and the sequence text. Subclasses must
 * implement the three reader methods so they consume the record in that order. parse then asks the
 * subclass to turn the header into an attribute collection holding the linear object, and each
 * annotation block into an attribute collection holding a located object. The results are wrapped
 * in AnnotatedLinearObjectImpl or AnnotatedSequenceTextImpl, with the raw text of annotations that
 * failed to parse attached as extra information.
 */
package org.dorreto.isys.ncgr.entrez;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.dorreto.isys.objectmodel.Identifier;
import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.objectmodel.LinearlyLocatedObject;
import org.dorreto.isys.objectmodel.SequenceText;
import org.dorreto.isys.parsing.AbstractParser;
import org.dorreto.isys.service.AnnotatedLinearObject;
import org.dorreto.isys.system.IsysObject;

public abstract class AbstractAnnotatedLinearObjectParser extends AbstractParser {
    
    public AnnotatedLinearObject parse(BufferedReader br, boolean listingOnly,
                                       Identifier resourceId)
        throws IOException, ParseException {
        String loString = getLinearObjectRepresentation(br);
        // A null header means the reader holds no further record, so callers can loop on parse
        // until it returns null.
        if (loString == null) {
            return null;
        }
        Collection annoStrings = getAnnotationRepresentations(br);
        String seqtextString = getSequenceTextRepresentation(br);
        // In listing mode the sequence text is still read, which moves the reader past it, but it
        // is not passed on for parsing.
        Collection loAttrs =
            parseLinearObjectRepresentation(loString, (listingOnly? null: seqtextString), resourceId);
        LinearObject lo = null;
        // The first LinearObject in the attribute collection becomes the wrapped object; if there
        // is none, lo stays null and is passed to every annotation parse and to the wrapper.
        for (Iterator it = loAttrs.iterator();it.hasNext();) {
            Object obj = it.next();
            if (obj instanceof LinearObject) {
                lo = (LinearObject)obj;
                break;
            }
        }
        Collection annos = new ArrayList(annoStrings.size());
        StringBuffer unparsedAnnos = new StringBuffer();
        if (!listingOnly) {
            for (Iterator annoIt = annoStrings.iterator();annoIt.hasNext();) {
                String rep = (String)annoIt.next();
                // Any exception from one block, not only ParseException, is caught so one bad
                // annotation does not lose the record. Its raw text is collected instead, under a
                // single heading added before the first failure.
                try {
                    Collection annoAttrs = parseAnnotationRepresentation(rep, lo);
                    for (Iterator attrIt = annoAttrs.iterator();attrIt.hasNext();) {
                        Object obj = attrIt.next();
                        if (obj instanceof LinearlyLocatedObject) {
                            IsysObject anno =
                                new AnnotationImpl((LinearlyLocatedObject)obj,
                                                   annoAttrs, getAnnotationKeys());
                            annos.add(anno);
                            // Only the first located object in a block's attributes becomes an
                            // annotation; a block without one is dropped without any record of it.
                            break;
                        }
                    }
                } catch (Exception e) {
                    if(unparsedAnnos.length() == 0)
                        unparsedAnnos.append("\n\nThe following annotations could not be parsed by the current version of the parser:\n");
                    unparsedAnnos.append(rep);
                }
            }
        }
        AnnotatedLinearObjectImpl alo = null;
        // A sequence-text object gets the wrapper that also exposes its text.
        if (lo instanceof SequenceText)
            alo = new AnnotatedSequenceTextImpl((SequenceText)lo,
                                                loAttrs, getLinearObjectKeys(), annos);
        else
            alo = new AnnotatedLinearObjectImpl(lo, loAttrs,
                                                getLinearObjectKeys(), annos);
        if(unparsedAnnos.length() > 0)
            alo.setAdditionalInfo(unparsedAnnos);
        return alo;
    }

    abstract public String getLinearObjectRepresentation(BufferedReader br)
        throws IOException, ParseException;
    
    abstract public Collection getAnnotationRepresentations(BufferedReader br)
        throws IOException, ParseException;

    abstract public String getSequenceTextRepresentation(BufferedReader br)
        throws IOException, ParseException;
    
    abstract public Collection parseLinearObjectRepresentation
        (String generalLOrep, String seqtextRep, Identifier resourceId)
        throws ParseException;

    abstract public Collection parseAnnotationRepresentation
        (String rep, LinearObject lo) throws ParseException;

    abstract public Class[] getLinearObjectKeys();

    abstract public Class[] getAnnotationKeys();
}
