/*
 * Stand-in for the phone's JSR 75 PIM implementation, which no registry serves: a small
 * in-memory PIM database with only the members that the MIDlet calls.
 */
package javax.microedition.pim;

public class EventList extends PIMList {

    EventList(String name) {
        super(name);
    }

    public Event importEvent(Event item) {
        return (Event) adopt(item, new Event());
    }

    public void removeEvent(Event item) throws PIMException {
        remove(item);
    }
}
