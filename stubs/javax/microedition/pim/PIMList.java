/*
 * Stand-in for the phone's JSR 75 PIM implementation, which no registry serves: a small
 * in-memory PIM database with only the members that the MIDlet calls.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

/** A named list of committed items. */
public class PIMList {

    final String name;
    final Vector items = new Vector();

    PIMList(String name) {
        this.name = name;
    }

    public Enumeration items() {
        return ((Vector) items.clone()).elements();
    }

    /** Makes a copy of the item that belongs to this list; it joins the list on commit(). */
    PIMItem adopt(PIMItem item, PIMItem copy) {
        copy.list = this;
        return item.copyInto(copy);
    }

    /** Ends this use of the list; the in-memory list holds nothing to release. */
    public void close() throws PIMException {
    }

    void remove(PIMItem item) throws PIMException {
        if (!items.removeElement(item)) {
            throw new PIMException("Item is not in the list " + name);
        }
    }
}
