/*
 * Tests the Isys event bus and object collections. The first test expects a fired event to reach
 * only clients that are synchronized with the sender and that listen for that event class. The
 * second expects objects to count as equivalent when their key attributes match. Both use the
 * collection helper, which builds a one-object collection whose key attribute class is Identifier.
 */
package org.dorreto.isys.system;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dorreto.isys.objectmodel.Identifier;
import org.dorreto.isys.objectmodel.Text;
import org.dorreto.isys.objectmodel.impl.DescriptionImpl;
import org.dorreto.isys.objectmodel.impl.IdentifierImpl;
import org.dorreto.isys.objectmodel.impl.TextImpl;
import org.dorreto.isys.system.event.IsysEvent;
import org.dorreto.isys.system.event.IsysEventListener;
import org.dorreto.isys.system.event.ItemHiddenEvent;
import org.dorreto.isys.system.event.ItemShownEvent;
import org.junit.Test;

public class IsysTest {

    /**
     * Each Recorder is both the client and the listener in its registration, and it keeps every
     * event it is handed in arrival order.
     */
    static class Recorder implements Client, IsysEventListener {
	final List heard = new ArrayList();
	public void handleEvent(IsysEvent event) { heard.add(event); }
    }

    /**
     * Puts the given attribute as the only attribute of one object, marks Identifier as that
     * object's key class, and makes a collection of just that object.
     */
    static IsysObjectCollection collection(IsysAttribute attr) {
	return new DefaultIsysObjectCollection(Arrays.asList(new Object[] {
	    new DefaultIsysObject(Arrays.asList(new Object[] {attr}), new Class[] {Identifier.class})}));
    }

    @Test
    public void eventsReachSynchronizedClientsOnlyAndOnlyForTheirEventClass() {
	Isys isys = Isys.getInstance();
	// lone registers like the others but is never synchronized, so it shows that registering alone
	// brings no events.
	Recorder a = new Recorder(), b = new Recorder(), lone = new Recorder();
	isys.addEventListener(ItemShownEvent.class, a, a);
	isys.addEventListener(ItemShownEvent.class, b, b);
	isys.addEventListener(ItemShownEvent.class, lone, lone);
	assertFalse(isys.isClientSynchronized(a));
	isys.synchronizeClients(a, b);
	assertTrue(isys.isClientSynchronized(a));

	ItemShownEvent shown = new ItemShownEvent(collection(new TextImpl("x")));
	// Only b gets the shown event, because b is synchronized with the sender a. The sender itself
	// gets nothing back, and the hidden event reaches nobody since no one listens for
	// ItemHiddenEvent.
	isys.fireEvent(shown, a);
	isys.fireEvent(new ItemHiddenEvent(collection(new TextImpl("y"))), a);
	assertEquals(Arrays.asList(new Object[] {shown}), b.heard);
	assertTrue(a.heard.isEmpty());
	assertTrue(lone.heard.isEmpty());
    }

    @Test
    public void keyAttributesDecideEquivalence() {
	IsysObjectCollection ioc = collection(new IdentifierImpl("AB123456"));
	// sameId has an extra Description but the same Identifier value. Since Identifier is the key
	// class, the test expects a match here but not for otherId, whose key value differs.
	IsysObject sameId = new DefaultIsysObject(Arrays.asList(new Object[] {
	    new IdentifierImpl("AB123456"), new DescriptionImpl("other")}), new Class[] {Identifier.class});
	IsysObject otherId = new DefaultIsysObject(Arrays.asList(new Object[] {
	    new IdentifierImpl("AB999999")}), new Class[] {Identifier.class});
	assertTrue(ioc.containsEquivalentObject(sameId));
	assertFalse(ioc.containsEquivalentObject(otherId));
	// The only object has an Identifier and nothing else, so asking for Identifier and Text
	// together finds nothing.
	assertEquals(1, ioc.getObjectsWithAttributes(new Class[] {Identifier.class}).size());
	assertEquals(0, ioc.getObjectsWithAttributes(new Class[] {Identifier.class, Text.class}).size());
    }
}
