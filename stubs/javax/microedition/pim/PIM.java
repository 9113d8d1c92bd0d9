/*
 * Stand-in for the phone's JSR 75 PIM implementation, which no registry serves: a small
 * in-memory PIM database with only the members that the MIDlet calls.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The PIM database: one list per type, kept in memory for as long as the program runs. Lists are
 * opened one thread at a time.
 */
public class PIM {

    public static final int CONTACT_LIST = 1;
    public static final int EVENT_LIST = 2;
    public static final int TODO_LIST = 3;
    public static final int READ_WRITE = 3;

    private static final PIM instance = new PIM();

    /** The lists, indexed by type - 1. */
    private final PIMList[] lists = {
        new ContactList("Contacts"), new EventList("Events"), new ToDoList("To Do")
    };

    public static PIM getInstance() {
        return instance;
    }

    public String[] listPIMLists(int pimListType) {
        return new String[] {lists[pimListType - 1].name};
    }

    /**
     * The mode is ignored. A bad type throws ArrayIndexOutOfBoundsException, where JSR 75 throws
     * IllegalArgumentException.
     */
    public synchronized PIMList openPIMList(int pimListType, int mode) throws PIMException {
        return lists[pimListType - 1];
    }

    public synchronized PIMList openPIMList(int pimListType, int mode, String name)
            throws PIMException {
        PIMList list = lists[pimListType - 1];
        if (!list.name.equals(name)) {
            throw new PIMException("No list named " + name);
        }
        return list;
    }

    /**
     * Reads the first vCard or vCalendar object of the stream: a vCard gives one Contact, a
     * vCalendar one Event per VEVENT and one ToDo per VTODO.
     */
    public PIMItem[] fromSerialFormat(InputStream is, String enc)
            throws PIMException, UnsupportedEncodingException {
        // Only FN and SUMMARY are kept; a JSR 75 implementation keeps every field it supports.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, enc));
        Vector found = new Vector();
        String object = null;   // VCARD or VCALENDAR, once the first object begins
        PIMItem item = null;
        try {
            for (String line; (line = reader.readLine()) != null;) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                // The property name, without its parameters
                String name = line.substring(0, colon).split(";")[0].trim().toUpperCase();
                String value = line.substring(colon + 1).trim();
                if (name.equals("BEGIN")) {
                    value = value.toUpperCase();
                    if (object == null && (value.equals("VCARD") || value.equals("VCALENDAR"))) {
                        object = value;
                    }
                    if ("VCARD".equals(object) && value.equals("VCARD")) {
                        item = new Contact();
                    } else if ("VCALENDAR".equals(object) && value.equals("VEVENT")) {
                        item = new Event();
                    } else if ("VCALENDAR".equals(object) && value.equals("VTODO")) {
                        item = new ToDo();
                    }
                } else if (name.equals("END")) {
                    if (item != null) {
                        found.addElement(item);
                        item = null;
                    }
                    if (value.equalsIgnoreCase(object)) {
                        break;
                    }
                } else if (item instanceof Contact && name.equals("FN")) {
                    item.addString(Contact.FORMATTED_NAME, value);
                } else if (item instanceof Event && name.equals("SUMMARY")) {
                    item.addString(Event.SUMMARY, value);
                } else if (item instanceof ToDo && name.equals("SUMMARY")) {
                    item.addString(ToDo.SUMMARY, value);
                }
            }
        } catch (IOException e) {
            throw new PIMException(e.toString());
        }
        if (object == null) {
            throw new PIMException("No vCard or vCalendar data");
        }
        PIMItem[] items = new PIMItem[found.size()];
        found.copyInto(items);
        return items;
    }
}
