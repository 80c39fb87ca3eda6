/*
 * A mutable map object whose first attribute is its repository id. Mapped objects pile up in a
 * list as they are added, and whoever fills the map sets its length and display text.
 * getAnnotations builds a new collection over that list on each call. Until their setters are
 * called, getLength and toString return null.
 */
package org.dorreto.isys.ncgr.compmapviewer.cgiar_ext;

import java.util.ArrayList;
import java.util.List;

import org.dorreto.isys.ncgr.localdatarepository.RepositoryId;
import org.dorreto.isys.objectmodel.LinearObject;
import org.dorreto.isys.service.AnnotatedLinearObject;
import org.dorreto.isys.system.DefaultIsysObjectCollection;
import org.dorreto.isys.system.IsysObject;
import org.dorreto.isys.system.IsysObjectCollection;
import org.dorreto.isys.system.MutableIsysObject;

/**
 * A genetic map being filled: its id and attributes, its length, and the objects mapped on
 * it (loci, distributions).
 */
public class AnnotatedLinearObjectImpl extends MutableIsysObject implements AnnotatedLinearObject, LinearObject {
    /**
     * Kept in insertion order; nothing stops the same object from being added twice.
     */
    private final List mappedObjects = new ArrayList();
    private Number length;
    private String stringRepresentation;

    public AnnotatedLinearObjectImpl(RepositoryId id) {
        addAttribute(id);
    }

    public void setStringRepresentation(String s) { stringRepresentation = s; }

    public void addMappedObject(IsysObject o) { mappedObjects.add(o); }

    public IsysObjectCollection getAnnotations() { return new DefaultIsysObjectCollection(mappedObjects); }

    public void setLength(Number length) { this.length = length; }

    public Number getLength() { return length; }

    /**
     * Map positions are in centimorgans.
     */
    public String getUnits() { return "cM"; }

    /**
     * Returns whatever text was set, or null if setStringRepresentation was never called.
     */
    public String toString() { return stringRepresentation; }
}
