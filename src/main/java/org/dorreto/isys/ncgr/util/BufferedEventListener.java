/*
 * Callback that receives each event a `BufferedEventQueue` delivers.
 */
package org.dorreto.isys.ncgr.util;

import java.util.EventObject;

public interface BufferedEventListener {
    public void bufferedEventArrived(EventObject ev);
}
