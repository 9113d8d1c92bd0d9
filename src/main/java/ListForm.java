import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;
import javax.microedition.pim.ToDo;
import javax.microedition.pim.ToDoList;

/**
 * Shows every contact, event and to-do list as a heading row followed by one row per item. Index i
 * of itemList and of typePIMList describes row i of this List, so all three must grow and be
 * cleared together.
 */
class ListForm extends List implements CommandListener {

    /**
     * Holds the PIMItem for each item row, or the separator object itself for heading rows.
     */
    private final Vector itemList = new Vector();
    /**
     * Holds each row's PIM list type as an Integer, heading rows included.
     */
    private final Vector typePIMList = new Vector();
    private PIMList thisList;
    private final String separator = new String("----");
    private final PIMImport midlet;
    private final Displayable caller;
    private final Command backCommand = new Command("Back",
            Command.BACK, 0);
    private final Command removeCommand = new Command("Delete",
            Command.SCREEN, 1);

    ListForm(PIMImport m, Displayable c) {
        super("Lists found", List.IMPLICIT);
        midlet = m;
        caller = c;
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Opens the named list and appends one row per item, adding to both vectors in step with the
     * rows.
     */
    void populateList(int listType, String listName) throws PIMException {

        // Open existing list type by listName
        thisList =
                PIM.getInstance().openPIMList(listType, PIM.READ_WRITE, listName);

        // Create enumerator of items in list
        Enumeration items = thisList.items();

        String fieldValue = null;

        // Loop through items in list and append to ListForm List
        while (items.hasMoreElements()) {

            // Get next item from list
            PIMItem item = (PIMItem) items.nextElement();

            // Field shown for the item, depending on the list type
            int dataField = 0;

            switch (listType) {
                case PIM.CONTACT_LIST:
                    dataField = Contact.FORMATTED_NAME;
                    break;
                case PIM.EVENT_LIST:
                    dataField = Event.SUMMARY;
                    break;
                case PIM.TODO_LIST:
                    dataField = ToDo.SUMMARY;
                    break;
                default:
            }

            fieldValue = getDisplayedField(item, dataField);

            // if there were no elements, item has incomplete data
            if (fieldValue == null) {
                // An item with no usable value still gets a row, which keeps row indexes aligned
                // with the vectors.
                fieldValue = "<Incomplete data>";
            }

            // Append item information to List
            append(fieldValue, null);

            // Add item to itemList
            itemList.addElement(item);
            typePIMList.addElement(new Integer(listType));
        }
    }

    /**
     * Returns the first value of the field. Returns null when the field has no values or when that
     * first value is blank after trimming.
     */
    public String getDisplayedField(PIMItem item, int dataField) {

        // Check if item has any values for the field
        String itemValue = null;

        if (item.countValues(dataField)
                != 0) {

            // Only the first value of the field is displayed
            itemValue = item.getString(dataField, 0);
            // Check if the String field has data in it            
            if (itemValue != null && itemValue.trim().length() != 0) {
                return itemValue;
            } else {
                // Null or blank value is treated as incomplete data
                return null;
            }
        }
        // Defaults to return null if no field count, this will cause
        // incomplete data line item to display
        return itemValue;
    }

    /**
     * Rebuilds both vectors from scratch. The List rows are not cleared here, so callers start
     * from an empty List or call deleteAll first.
     */
    public void fetchPIMLists() throws PIMException {

        int pimType = 0;
        // Remove delete command; it is added again once lists are fetched
        removeCommand(removeCommand);

        // Clear all items from vector lists
        itemList.removeAllElements();
        typePIMList.removeAllElements();

        for (int i = PIM.CONTACT_LIST; i <= PIM.TODO_LIST; i++) {
            switch (i) {
                case PIM.CONTACT_LIST:
                    pimType = PIM.CONTACT_LIST;
                    break;
                case PIM.EVENT_LIST:
                    pimType = PIM.EVENT_LIST;
                    break;
                case PIM.TODO_LIST:
                    pimType = PIM.TODO_LIST;
                    break;
                default:
            }

            // Get an array of pim lists for type i
            String[] listNames =
                    PIM.getInstance().listPIMLists(pimType);

            // Loop through array of pim list names
            for (int j = 0; j < listNames.length; j++) {
                // Append to List, which lists are being populated
                append(separator + listNames[j] + separator, null);
                // The shared separator object marks heading rows so that Delete can tell them
                // apart from items.
                itemList.addElement(separator);
                typePIMList.addElement(new Integer(pimType));

                // call function that populates lists
                try {
                    // A list that fails to open is reported, and the remaining lists are still
                    // fetched.
                    populateList(pimType, listNames[j]);
                } catch (PIMException pe) {
                    midlet.reportException("PIMException for lists "
                            + pe);
                } // try
            } // for pim list j

            // Now that lists have been fetched, add remove command
            addCommand(removeCommand);

        } // for PIM type i
    }

    /** Button handler. */
    public void commandAction(Command c, Displayable s) {
        if (c == backCommand) {
            Display.getDisplay(midlet).setCurrent(caller);
        } else if (c == removeCommand) {
            // Heading rows hold this exact separator object, so a reference comparison is enough.
            // Only item rows are deleted.
            if (itemList.elementAt(getSelectedIndex()) != separator) {
                try {
                    PIMItem item = (PIMItem) itemList.elementAt(
                            getSelectedIndex());

                    PIMList pimList = item.getPIMList();

                    int listType = ((Integer) typePIMList.elementAt(
                            getSelectedIndex())).intValue();

                    // The stored type selects the cast and the remove method. After removal, all
                    // rows are cleared and refetched, so rows and vectors line up again.
                    switch (listType) {
                        case PIM.CONTACT_LIST:
                            ((ContactList) pimList).removeContact(
                                    (Contact) item);
                            break;

                        case PIM.EVENT_LIST:
                            ((EventList) pimList).removeEvent((Event) item);
                            break;

                        case PIM.TODO_LIST:
                            ((ToDoList) pimList).removeToDo((ToDo) item);
                            break;
                        default:
                    }

                    // Clear list and refetch
                    deleteAll();
                    fetchPIMLists();
                } catch (Exception e) {
                    midlet.reportException("Exception removing item: "
                            + e);
                }
            } // can't delete a separator
        }
    }
}
