/*
 * Builds sequence records from the viewable objects and opens a Launcher window on them. execute
 * splits the viewable data into objects with SequenceText and objects with only an Identifier, and
 * turns the first group into the shared sequences list through createSequenceImpl. If the user
 * agrees, it asks a retrieval service for the texts of the second group. The service later calls
 * returnAsynchronousResult, which adds the fetched objects to that same list before calling
 * launch, so execute must run first to create the list.
 */
package org.dorreto.isys.ncgr.simsearch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.dorreto.isys.objectmodel.Description;
import org.dorreto.isys.objectmodel.GiNumber;
import org.dorreto.isys.objectmodel.IcAccession;
import org.dorreto.isys.objectmodel.IcLocus;
import org.dorreto.isys.objectmodel.Identifier;
import org.dorreto.isys.objectmodel.NcbiReferenceAccession;
import org.dorreto.isys.objectmodel.SequenceText;
import org.dorreto.isys.objectmodel.SpAccession;
import org.dorreto.isys.objectmodel.SpName;
import org.dorreto.isys.service.RetrieveMultipleSequenceTextObjectsService;
import org.dorreto.isys.system.AbstractDynamicViewerService;
import org.dorreto.isys.system.AsynchronousCallback;
import org.dorreto.isys.system.AsynchronousService;
import org.dorreto.isys.system.Client;
import org.dorreto.isys.system.DefaultIsysObjectCollection;
import org.dorreto.isys.system.Isys;
import org.dorreto.isys.system.IsysObject;
import org.dorreto.isys.system.ServiceProvider;

public class SimSearchViewerSvc extends AbstractDynamicViewerService implements AsynchronousCallback {

    /**
     * Created by execute and added to by returnAsynchronousResult; each call to execute replaces
     * it with a new list.
     */
    private ArrayList sequences;
    /**
     * Objects that have an Identifier but no SequenceText; execute sets it back to null on each
     * call and it stays null when every identified object already has text.
     */
    private Collection missingTextObjs;

    protected SimSearchViewerSvc(ServiceProvider sp, String displayName, String description) {
	super(sp, displayName, description);
    }

    public Client execute() {

	// The two collections are compared by membership below, so an object found in both counts as
	// having text and is not fetched again.
	Collection sequenceObjs = getViewableData()
	    .getObjectsWithAttributes(new Class[] { SequenceText.class });
	Collection identifierObjs = getViewableData()
	    .getObjectsWithAttributes(new Class[] { Identifier.class });

	missingTextObjs = null;
	// Objects with an Identifier but no SequenceText are collected when there are any.
	if (!sequenceObjs.containsAll(identifierObjs)) {
	    // Sized for the case where none of the identified objects has text.
	    missingTextObjs = new ArrayList(identifierObjs.size());
	    Iterator it = identifierObjs.iterator();
	    while (it.hasNext()) {
		IsysObject obj = (IsysObject)it.next();
		if (!sequenceObjs.contains(obj)) {
		    missingTextObjs.add(obj);
		}
	    }
	}

	// Every object converted here comes from the SequenceText collection, which createSequenceImpl
	// needs because it reads the first text without checking.
	sequences = new ArrayList(sequenceObjs.size());
	int i=0;
	Iterator it = sequenceObjs.iterator();
	while (it.hasNext()) {
          sequences.add(createSequenceImpl((IsysObject)it.next()));
	}

	// Answering yes returns without launching once the texts are asked for; the launch then
	// happens in returnAsynchronousResult with the fetched texts added.
	if (missingTextObjs != null && missingTextObjs.size()>0) { // try to obtain the missing text objs
	    // With a null parent component the dialog is not tied to any window.
	    int action = JOptionPane.showConfirmDialog(null,
						       "Attempt to retrieve sequence text(s) according to ids?",
						       "Option",JOptionPane.YES_NO_OPTION);
	    if (action == JOptionPane.YES_OPTION) {
		RetrieveMultipleSequenceTextObjectsService svc = (RetrieveMultipleSequenceTextObjectsService)Isys.getInstance().getService(RetrieveMultipleSequenceTextObjectsService.class);
		if (svc != null) {
		    try {
			Class[] supportedIdTypes = svc.getIdentifierSubtypesSupported();
			Collection idCollection = new DefaultIsysObjectCollection(missingTextObjs).getAttributeInstances(Identifier.class);
			// An identifier is kept only if it is an instance of a subtype the service supports;
			// the break stops the inner loop at the first match, so an identifier that matches two
			// supported types is still added only once.
			Collection validIds = new ArrayList(idCollection.size());
			Iterator itr = idCollection.iterator();
			while (itr.hasNext()) {
			    Object o = itr.next();
			    for (i=0; i<supportedIdTypes.length; i++) {
				if (supportedIdTypes[i].isInstance(o)) {
				    validIds.add(o);
				    break;
				}
			    }
			}
			// Passing this as the callback makes the results arrive in returnAsynchronousResult;
			// validIds may be empty if no identifier matched a supported type.
			svc.getMultipleSequenceTextObjects(validIds, this);
			// Returning here skips the launch below, so the window opens once, with the fetched
			// texts, rather than twice.
			return null;
		    }
		    catch (Exception e) {
			// After a failure, control falls through to the launch below with only the sequences
			// that already had text.
			ExceptionHandler.handle(e);
		    }
		}
		else {
		    JOptionPane.showMessageDialog(null, "Service not available to retrieve sequence text(s)", "Warning", JOptionPane.ERROR_MESSAGE);
		}
	    }
	}

	// Reached when nothing was missing, the user declined retrieval or it could not be asked for.
	if (sequences.size() == 0) {
	    JOptionPane.showMessageDialog(null, "No sequence text(s) available", "Warning", JOptionPane.ERROR_MESSAGE);
	    return null;
        }

	launch(sequences);

	return null;
    }

    /**
     * The result is taken to be a collection of objects with SequenceText, each turned into a
     * sequence by createSequenceImpl. The launch still happens when the fetch adds nothing, as
     * long as execute had already built at least one sequence.
     */
    public void returnAsynchronousResult(Object result, AsynchronousService service) {
	Collection newobjs = (Collection)result;
	for (Iterator it=newobjs.iterator(); it.hasNext(); ) {
	    sequences.add(createSequenceImpl((IsysObject)it.next()));
	}
        if (sequences.size() > 0) launch(sequences);
	else JOptionPane.showMessageDialog(null, "No sequence text(s) available", "Warning", JOptionPane.ERROR_MESSAGE);
    }

    public void launch(List querySeqs) {
        Launcher launcher = null;
	try {
	    // toArray into a SequenceImpl array needs every element to be a SequenceImpl; anything
	    // else throws ArrayStoreException, which the catch below passes to ExceptionHandler.
	    launcher=new Launcher((SequenceImpl[])querySeqs.toArray(new SequenceImpl[0]));
	    launcher.setSyncPartner(this.getSyncPartner());
	    launcher.show();
	}
	catch (Exception e) {
	    ExceptionHandler.handle(e);
	}
    }

    /**
     * Copies the object's attributes into a new SequenceImpl. For each attribute type it takes the
     * first value when there are several and leaves the field unset when there are none.
     * SequenceText is required: an empty text collection makes iterator().next() throw
     * NoSuchElementException.
     */
    SequenceImpl createSequenceImpl(IsysObject iobj) {
	String icaccno = null;
	String iclocus = null;
        String desc = null;
	Collection textcol = iobj.getAttribute(SequenceText.class);
	SequenceText text = (SequenceText)textcol.iterator().next();
	Collection icaccnocol = iobj.getAttribute(IcAccession.class);
	if (icaccnocol.size() > 0) {
	    icaccno = ((IcAccession)icaccnocol.iterator().next()).getIcAccession();
	}
	Collection namecol = iobj.getAttribute(IcLocus.class);
	if (namecol.size() > 0) {
            iclocus = ((IcLocus)namecol.iterator().next()).getIcLocus();
	}
	Collection desccol = iobj.getAttribute(Description.class);
	if (desccol.size() > 0) {
	    desc = ((Description)desccol.iterator().next()).getDescription();
	}

	SequenceImpl seq = new SequenceImpl(text,
					    icaccno,
					    iclocus,
					    desc);

	Collection spacccol = iobj.getAttribute(SpAccession.class);
	if (spacccol.size() > 0) {
	    seq.setSpAccession(((SpAccession)spacccol.iterator().next()).getSpAccession());
	}
	Collection spnamecol = iobj.getAttribute(SpName.class);
	if (spnamecol.size() > 0) {
	    seq.setSpName(((SpName)spnamecol.iterator().next()).getSpName());
	}
  	Collection ncbirefcol = iobj.getAttribute(NcbiReferenceAccession.class);
	if (ncbirefcol.size() > 0) {
	    seq.setNcbiReferenceAccession(((NcbiReferenceAccession)ncbirefcol.iterator().next()).getNcbiReferenceAccession());
	}
	Collection gicol = iobj.getAttribute(GiNumber.class);
	if (gicol.size() > 0) {
	    seq.setGiNumber(((GiNumber)gicol.iterator().next()).getGiNumber());
	}
	// The id returned by getId is computed by SequenceImpl from the values set above; when it
	// starts with "tmp." the first generic Identifier, if there is one, is attached as the other
	// id.
	if (seq.getId().startsWith("tmp.")) {
	    Collection otheridcol = iobj.getAttribute(Identifier.class);
	    if (otheridcol.size() > 0) {
		seq.setOtherId(((Identifier)otheridcol.iterator().next()).getIdentifier());
	    }
	}
	return seq;
    }
}
