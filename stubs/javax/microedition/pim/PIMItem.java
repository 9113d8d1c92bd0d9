/*
 * Stand-in for the phone's JSR 75 PIM implementation, which no registry serves: a small
 * in-memory PIM database with only the members that the MIDlet calls.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** A record: each field id holds a Vector of String values. */
public class PIMItem {

    private final Hashtable fields = new Hashtable();
    /** The list this item belongs to; null for a parsed item not yet imported. */
    PIMList list;

    void addString(int field, String value) {
        Vector values = (Vector) fields.get(new Integer(field));
        if (values == null) {
            values = new Vector();
            fields.put(new Integer(field), values);
        }
        values.addElement(value);
    }

    /** Copies every field of this item into the given item and returns it. */
    PIMItem copyInto(PIMItem copy) {
        for (Enumeration e = fields.keys(); e.hasMoreElements();) {
            Object field = e.nextElement();
            copy.fields.put(field, ((Vector) fields.get(field)).clone());
        }
        return copy;
    }

    public int countValues(int field) {
        Vector values = (Vector) fields.get(new Integer(field));
        return values == null ? 0 : values.size();
    }

    /**
     * An empty field throws NullPointerException here; JSR 75 throws IndexOutOfBoundsException.
     */
    public String getString(int field, int index) {
        return (String) ((Vector) fields.get(new Integer(field))).elementAt(index);
    }

    public PIMList getPIMList() {
        return list;
    }

    /** Saves the item: a new item joins its list. */
    public void commit() throws PIMException {
        if (!list.items.contains(this)) {
            list.items.addElement(this);
        }
    }
}
