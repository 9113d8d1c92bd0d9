import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.ToDo;
import javax.microedition.pim.ToDoList;

/**
 * Start screen with Exit, Review and Import. Review and Import work runs on a new thread, so PIM
 * and resource input/output happen outside the command callback.
 */
class ChoiceForm extends Form implements CommandListener, Runnable {

    private final Command exitCommand = new Command("Exit",
            Command.EXIT, 0);
    private final Command importCommand = new Command("Import",
            Command.SCREEN, 1);
    private final Command reviewCommand = new Command("Review",
            Command.SCREEN, 2);
    private Display display;
    private PIMImport midlet;
    private ListForm listOfPIMs;
    /**
     * These static flags tell run() which job to do. commandAction sets a flag before starting the
     * thread, and run() clears it as it starts that job.
     */
    static boolean viewPIMdb;
    static boolean importPIM;

    ChoiceForm(Display d, PIMImport m) {
        super("Choose an operation");
        display = d;
        midlet = m;
        addCommand(exitCommand);
        addCommand(reviewCommand);
        addCommand(importCommand);
        setCommandListener(this);

        // Reset the review flag
        viewPIMdb = false;
    }

    /** Command handler. */
    public void commandAction(Command c, Displayable s) {
        if (c == exitCommand) {
            midlet.notifyDestroyed();
        } else if (c == reviewCommand) {
            viewPIMdb = true;
            // Every press starts a new thread, whether or not an earlier one has finished.
            new Thread(this).start();
        } else if (c == importCommand) {
            importPIM = true;
            new Thread(this).start();
        }

    }

    // Routines for running in worker thread
    public void run() {

        // Import runs before review, so when both flags are set, the review already shows the
        // imported items.
        if (importPIM) {
            importPIM = false;
            importVCards();
        }

        if (viewPIMdb) {
            viewPIMdb = false;
            // Create and show form with found lists
            listOfPIMs = new ListForm(midlet, this);
            try {
                listOfPIMs.fetchPIMLists();
            } catch (PIMException e) {
                midlet.reportException("Problem obtaining PIM lists" + e);

            }
            display.setCurrent(listOfPIMs);
        }
    }

    /**
     * Reads contact0.vcf up to contact39.vcf from the JAR, then calendar0.vcs up to
     * calendar39.vcs. Each loop stops at the first missing file or error, so numbering must run
     * from 0 without gaps.
     */
    public void importVCards() {

        // This outer catch also covers opening the three lists. If any list fails to open, nothing
        // is imported.
        try {

            // Get the PIM database instance 
            PIM pim = PIM.getInstance();

            // Get the contact pim list, open as READ_WRITE to allow import
            ContactList mycontacts =
                    (ContactList) pim.openPIMList(PIM.CONTACT_LIST,
                    PIM.READ_WRITE);

            // Get the event pim list, open as READ_WRITE to allow import
            EventList myEvents = (EventList) pim.openPIMList(PIM.EVENT_LIST,
                    PIM.READ_WRITE);

            // Get the todo pim list, open as READ_WRITE to allow import
            ToDoList myToDos = (ToDoList) PIM.getInstance().openPIMList(
                    PIM.TODO_LIST, PIM.READ_WRITE);


            // Import Contacts, 
            // Assume lists will be stored in JAR file, so use 
            // get ResourceAsStream to get contacts, and events.
            for (int j = 0; j < 40; j++) {
                try {
                    // The name is resolved relative to this class's package in the JAR.
                    InputStream in = getClass().getResourceAsStream(
                            "contact" + j + ".vcf");

                    // A null stream means the file is absent and ends the loop. Only the first
                    // entry parsed from each vCard file is imported.
                    if (in != null) {

                        // Import vCard from input stream
                        Contact contact = (Contact) PIM.getInstance().
                                fromSerialFormat(in, "UTF-8")[0];
                        in.close();

                        // Store imported vCard as a new contact into the database
                        mycontacts.importContact(contact).commit();

                    } else {
                        // Force end of loop
                        j = 40;
                    }

                } catch (PIMException pe) {
                    // Force end of loop
                    j = 40;
                    // A failed contact file ends only the contact loop. The calendar loop still
                    // runs.
                    midlet.reportException("PIM error occurred: " + pe);
                } catch (Exception e) {
                    // Force end of loop
                    j = 40;
                    midlet.reportException("General error occurred: " + e);
                }
            }

            // Import events and to-do items
            for (int y = 0; y < 40; y++) {
                try {
                    InputStream in = getClass().getResourceAsStream(
                            "calendar" + y + ".vcs");

                    if (in != null) {



                        // Parse calendar entries from the input stream
                        // returned by getResourceAsStream
                        PIMItem[] items =
                                PIM.getInstance().fromSerialFormat(in, "UTF-8");
                        in.close();

                        // Check that items were parsed
                        if (items != null) {

                            // Each item is offered to both the event list and the to-do list. The
                            // cast that does not match throws, and the empty catch absorbs it, so
                            // each item ends up only in the list of its own type.
                            for (int z = 0; z < items.length; z++) {
                                // Store as new calendar entries into the database
                                // Note that caught exceptions are ignored
                                // After the try/catch, the program continues
                                try {
                                    myEvents.importEvent((Event) items[z]).
                                            commit();
                                } catch (Exception t) {
                                }
                                try {
                                    myToDos.importToDo((ToDo) items[z]).commit();
                                } catch (Exception t) {
                                }

                            }
                        }
                    } else {

                        // Force exit from for loop
                        y = 40;
                    }

                } catch (PIMException pe) {
                    // Force exit from for loop
                    y = 40;
                    midlet.reportException("PIM error occurred: " + pe);
                } catch (Exception e) {
                    // Force exit from for loop
                    y = 40;
                    midlet.reportException("General error occurred: " +
                            e);
                }
            }

            mycontacts.close();
            myEvents.close();
            myToDos.close();

        } catch (Exception e) {
            midlet.reportException("General error occurred: " + e);
        }

    } // end importVCards()
}
