/*
 * A request runs through the base class: the callback is stored as the requester, then a
 * background task fetches each identifier in turn and hands the whole list back in one call. Each
 * fetch builds an efetch URL, using db protein for an SpAccession and nuccore for anything else.
 * It reads the FASTA header line, joins the trimmed residue lines and builds an object from them.
 * An IOException for one identifier goes to ExceptionHandler and the loop moves on to the next.
 */
package org.dorreto.isys.ncgr.simsearch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.dorreto.isys.objectmodel.IcAccession;
import org.dorreto.isys.objectmodel.Identifier;
import org.dorreto.isys.objectmodel.SpAccession;
import org.dorreto.isys.objectmodel.impl.DescriptionImpl;
import org.dorreto.isys.objectmodel.impl.SequenceTextImpl;
import org.dorreto.isys.service.RetrieveMultipleSequenceTextObjectsService;
import org.dorreto.isys.system.AbstractAsynchronousService;
import org.dorreto.isys.system.AsynchronousCallback;
import org.dorreto.isys.system.DefaultIsysObject;
import org.dorreto.isys.system.IsysObjectCollection;
import org.dorreto.isys.system.ServiceProvider;
import org.dorreto.isys.util.IsysURL;

/**
 * Fetches the sequence texts of GenBank/EMBL/DDBJ and SwissProt accessions from NCBI (E-utilities
 * efetch, FASTA), in the background. The requester gets a Collection of IsysObjects, each with
 * the accession, its description and its SequenceText; an accession that can't be fetched is
 * left out.
 */
public class NcbiSequenceRetrievalSvc extends AbstractAsynchronousService
    implements RetrieveMultipleSequenceTextObjectsService {
    public static final String EFETCH_URL = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi";

    public NcbiSequenceRetrievalSvc(ServiceProvider sp) {
        super(sp, "NCBI sequence retrieval", "Fetches sequence texts from NCBI by accession");
    }

    public Class[] getIdentifierSubtypesSupported() {
        return new Class[] { IcAccession.class, SpAccession.class };
    }

    public void getMultipleSequenceTextObjects(final Collection identifiers, AsynchronousCallback callback) {
        // This must come before executeAsynchronously so the requester is already set when the
        // task returns its result.
        setAsynchronousRequester(callback);
        executeAsynchronously(new Runnable() {
                public void run() {
                    List objs = new ArrayList();
                    // Identifiers are fetched one after another in the collection's order, and the
                    // result list keeps that order.
                    for (Iterator it = identifiers.iterator(); it.hasNext();) {
                        Identifier id = (Identifier) it.next();
                        try {
                            objs.add(fetch(id));
                        } catch (IOException e) {
                            // Only IOException is caught here; any other exception escapes run()
                            // before the result is returned.
                            ExceptionHandler.handle(e);
                        }
                    }
                    requester.returnAsynchronousResult(objs, NcbiSequenceRetrievalSvc.this);
                }
            });
    }

    // the object of one accession, from its FASTA record
    private DefaultIsysObject fetch(Identifier id) throws IOException {
        // For example, an SpAccession P12345 gives efetch.fcgi?db=protein&rettype=fasta&id=P12345,
        // and any other identifier type queries nuccore.
        String db = (id instanceof SpAccession) ? "protein" : "nuccore";
        // The identifier is appended as it is, without URL encoding.
        BufferedReader in = new BufferedReader(new InputStreamReader(new IsysURL(
            EFETCH_URL + "?db=" + db + "&rettype=fasta&id=" + id.getIdentifier()).openStream()));
        // The first line is taken as the FASTA header; every later line, trimmed, is appended to
        // the residues.
        String header = in.readLine();
        StringBuffer residues = new StringBuffer();
        for (String line; (line = in.readLine()) != null;)
            residues.append(line.trim());
        in.close();
        // An empty response, a first line without '>' or no residue lines all count as failures,
        // so the caller's loop handles them like network errors.
        if (header == null || !header.startsWith(">") || residues.length() == 0)
            throw new IOException("no sequence for " + id.getIdentifier());
        // The description is everything after the first space: ">X1 hypothetical protein" gives
        // "hypothetical protein", and a header with no space gives "".
        int space = header.indexOf(' ');
        String desc = (space < 0) ? "" : header.substring(space + 1).trim();
        // The attributes are the requested identifier itself, then the description, then the
        // joined sequence text.
        return new DefaultIsysObject(Arrays.asList(new Object[] {
            id, new DescriptionImpl(desc), new SequenceTextImpl(residues.toString())}), new Class[] {Identifier.class});
    }

    public IsysObjectCollection doExecute() {
        return null;
    }
}
