/*
 * Stand-in for the phone's JSR 75 PIM implementation, which no registry serves: a small
 * in-memory PIM database with only the members that the MIDlet calls.
 */
package javax.microedition.pim;

public class ContactList extends PIMList {

    ContactList(String name) {
        super(name);
    }

    /**
     * Null gives PIMException here; JSR 75 throws NullPointerException.
     */
    public Contact importContact(Contact item) {
        return (Contact) adopt(item, new Contact());
    }

    public void removeContact(Contact item) throws PIMException {
        remove(item);
    }
}
