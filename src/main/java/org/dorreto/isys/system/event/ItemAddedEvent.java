/*
 * Data event storing the given object collection, which getData later returns.
 */
package org.dorreto.isys.system.event;

import org.dorreto.isys.system.IsysObjectCollection;

public class ItemAddedEvent extends IsysEvent implements DataEvent {
    public ItemAddedEvent(IsysObjectCollection data) {
        super(data);
    }
}
