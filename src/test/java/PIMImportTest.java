/*
 * Drives the PIMImport MIDlet headlessly under MicroEmulator and checks both its screens and the
 * in-memory PIM lists it writes. Each test starts the MIDlet with Headless.main and polls the
 * current Displayable until its title matches. It then fires commands by finding them through
 * Displayable's reflected getCommands and handing them to the display access. The PIM database is
 * one process-wide instance, so emptyDatabase clears every list before each test. The values
 * helper reads each item's shown field back for assertions, and every wait polls in 100 ms steps
 * for up to 100 rounds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;
import javax.microedition.pim.ToDo;
import javax.microedition.pim.ToDoList;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs PIMImport in MicroEmulator, presses its commands and reads the stand-in PIM database. The
 * MIDlet's classes come from the emulator's class loader, so screens are reached as lcdui types.
 */
public class PIMImportTest {

    /**
     * Title of the MIDlet's main screen; awaitScreen and importAll compare it with getTitle().
     */
    private static final String CHOICE = "Choose an operation";
    /**
     * Title of the review List that Review opens.
     */
    private static final String LISTS = "Lists found";

    @Before
    public void emptyDatabase() throws Exception {
        // The no-PIM test clears this property to reach the unsupported-device screen, so setting
        // it before every test restores the normal path.
        System.setProperty("microedition.pim.version", "1.0");
        // The three list types are the consecutive ints 1 to 3, so one loop opens each list.
        for (int type = PIM.CONTACT_LIST; type <= PIM.TODO_LIST; type++) {
            PIMList list = PIM.getInstance().openPIMList(type, PIM.READ_WRITE);
            // items() enumerates a clone of the list's Vector, so removing items inside this loop
            // does not disturb the enumeration.
            for (Enumeration e = list.items(); e.hasMoreElements();) {
                PIMItem item = (PIMItem) e.nextElement();
                // Each list class has its own typed remove method, so the item's class picks both
                // the cast and the call.
                if (item instanceof Contact) {
                    ((ContactList) list).removeContact((Contact) item);
                } else if (item instanceof Event) {
                    ((EventList) list).removeEvent((Event) item);
                } else {
                    ((ToDoList) list).removeToDo((ToDo) item);
                }
            }
        }
    }

    @Test
    public void startShowsTheChoiceScreenAndAResumeKeepsIt() throws Exception {
        Displayable choice = start();
        assertEquals(Arrays.asList("Exit", "Import", "Review"), labels(choice));
        // Pausing and then starting again acts as a resume; the half-second sleep gives the MIDlet
        // time to switch screens before assertSame checks that the same instance is still shown.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(500);
        assertSame(choice, current());
    }

    @Test
    public void withoutPIMTheMessageScreenShowsAndExitEndsTheMIDlet() throws Exception {
        System.clearProperty("microedition.pim.version");
        Headless.main(new String[] {"PIMImport"});
        Form message = (Form) awaitScreen("Message");
        // The message is expected as the Form's first item, a StringItem.
        assertEquals("This device doesn't support JSR 75 PIM",
                ((StringItem) message.get(0)).getText());
        press("Exit");
        awaitEnd();
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        start();
        press("Exit");
        awaitEnd();
    }

    @Test
    public void importFillsEachListWithItsOwnItems() throws Exception {
        start();
        importAll();
        assertEquals(Arrays.asList("Anna Smith", "Ben Jones"), values(PIM.CONTACT_LIST));
        assertEquals(Arrays.asList("Team meeting"), values(PIM.EVENT_LIST));
        assertEquals(Arrays.asList("Buy milk"), values(PIM.TODO_LIST));
    }

    @Test
    public void reviewPressedDuringAnImportDoesNotImportAgain() throws Exception {
        start();
        // The stand-in database lets one thread in at a time, so the import waits for this block.
        synchronized (PIM.getInstance()) {
            press("Import");
            // Review is pressed while the import thread is still blocked in the synchronized
            // openPIMList, so both commands are handled before any item exists.
            press("Review");
        }
        awaitScreen(LISTS);
        awaitToDo();
        // The extra wait lets a second import, if one had started, add its items before the check.
        // A double import would give four contact names instead of two.
        Thread.sleep(500);
        assertEquals(Arrays.asList("Anna Smith", "Ben Jones"), values(PIM.CONTACT_LIST));
    }

    @Test
    public void reviewShowsAHeadingPerListAndARowPerItem() throws Exception {
        ContactList contacts =
                (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
        // This vCard has N but no FN, so the parsed contact carries no formatted name; the review
        // is expected to show it as "<Incomplete data>".
        PIMItem[] unnamed = PIM.getInstance().fromSerialFormat(new ByteArrayInputStream(
                "BEGIN:VCARD\nVERSION:3.0\nN:Doe;Jo\nEND:VCARD\n".getBytes()), "UTF-8");
        // importContact returns a copy bound to the list but not yet in it; commit() is what adds
        // it, ahead of the two imported contacts.
        contacts.importContact((Contact) unnamed[0]).commit();
        start();
        importAll();
        List lists = review();
        assertEquals(Arrays.asList("----Contacts----", "<Incomplete data>", "Anna Smith",
                "Ben Jones", "----Events----", "Team meeting", "----To Do----", "Buy milk"),
                rows(lists));
        assertEquals(Arrays.asList("Back", "Delete"), labels(lists));
    }

    @Test
    public void deleteRemovesTheSelectedItemButNoHeading() throws Exception {
        start();
        importAll();
        List lists = review();
        // Rows are 0 Contacts heading, 1 Anna, 2 Ben, 3 Events heading, 4 Team meeting, 5 To Do
        // heading, 6 Buy milk, so index 2 deletes Ben.
        lists.setSelectedIndex(2, true);
        press("Delete");
        // After Ben is gone, Buy milk has moved up from 6 to 5.
        lists.setSelectedIndex(5, true);
        press("Delete");
        assertEquals(Arrays.asList("----Contacts----", "Anna Smith", "----Events----",
                "Team meeting", "----To Do----"), rows(lists));
        assertEquals(Arrays.asList("Anna Smith"), values(PIM.CONTACT_LIST));
        assertEquals(Arrays.asList(), values(PIM.TODO_LIST));

        // Index 2 is now the Events heading, so this Delete must leave the row count at 5 and the
        // event in its list.
        lists.setSelectedIndex(2, true);
        press("Delete");
        assertEquals(5, lists.size());
        assertEquals(Arrays.asList("Team meeting"), values(PIM.EVENT_LIST));
    }

    @Test
    public void backReturnsToTheChoiceScreen() throws Exception {
        start();
        review();
        press("Back");
        awaitScreen(CHOICE);
    }

    private static Displayable start() throws Exception {
        Headless.main(new String[] {"PIMImport"});
        return awaitScreen(CHOICE);
    }

    /** Presses Import and waits for the worker thread. */
    private static void importAll() throws Exception {
        press("Import");
        awaitToDo();
        // After the import finishes, the choice screen must still be the one shown.
        assertEquals(CHOICE, current().getTitle());
    }

    /** Waits, at most ten seconds, for a to-do item, which an import adds last. */
    private static void awaitToDo() throws Exception {
        // The loop ends as soon as a to-do exists. After 100 rounds it returns without failing,
        // and the caller's own assertions then report the result.
        for (int i = 0; i < 100 && values(PIM.TODO_LIST).isEmpty(); i++) {
            Thread.sleep(100);
        }
    }

    private static List review() throws Exception {
        press("Review");
        return (List) awaitScreen(LISTS);
    }

    private static ArrayList rows(List list) {
        ArrayList rows = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            rows.add(list.getString(i));
        }
        return rows;
    }

    /** The first value of the field that ListForm shows, of each item in the list of that type. */
    private static ArrayList values(int type) throws Exception {
        // Each type reads the one field that the review rows show.
        int field = type == PIM.CONTACT_LIST ? Contact.FORMATTED_NAME
                : type == PIM.EVENT_LIST ? Event.SUMMARY : ToDo.SUMMARY;
        ArrayList values = new ArrayList();
        Enumeration items = PIM.getInstance().openPIMList(type, PIM.READ_WRITE).items();
        while (items.hasMoreElements()) {
            // getString looks up the field's Vector directly, so every item in the list must hold
            // that field or this call throws.
            values.add(((PIMItem) items.nextElement()).getString(field, 0));
        }
        return values;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    private static Displayable current() {
        return display().getCurrent();
    }

    private static Vector commands(Displayable screen) throws Exception {
        // getDeclaredMethod finds getCommands whatever its access, and setAccessible lets the
        // reflective call reach it.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        return (Vector) getCommands.invoke(screen);
    }

    private static ArrayList labels(Displayable screen) throws Exception {
        ArrayList labels = new ArrayList();
        for (Enumeration e = commands(screen).elements(); e.hasMoreElements();) {
            labels.add(((Command) e.nextElement()).getLabel());
        }
        // Sorting makes the assertions independent of the order in which the MIDlet added its
        // commands.
        labels.sort(null);
        return labels;
    }

    /** Presses the command of the shown screen that has this label. */
    private static void press(String label) throws Exception {
        Displayable shown = current();
        for (Enumeration e = commands(shown).elements(); e.hasMoreElements();) {
            Command command = (Command) e.nextElement();
            if (command.getLabel().equals(label)) {
                // The command goes to the display access together with the screen it belongs to,
                // the same pair a user selecting it would produce.
                display().commandAction(command, shown);
                return;
            }
        }
        // fail throws, so a label missing from the shown screen ends the test here.
        fail("No " + label + " command on " + shown.getTitle());
    }

    /** Waits, at most ten seconds, until the shown screen has this title. */
    private static Displayable awaitScreen(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            // The bridge can have no MIDlet access before startup completes, so that case counts
            // as no screen yet.
            Displayable shown = MIDletBridge.getMIDletAccess() == null ? null : current();
            if (shown != null && title.equals(shown.getTitle())) {
                return shown;
            }
            Thread.sleep(100);
        }
        fail("No screen " + title + " shown");
        // fail always throws, so this return exists only to satisfy the compiler.
        return null;
    }

    private static void awaitEnd() throws Exception {
        for (int i = 0; i < 100 && isRunning(); i++) {
            Thread.sleep(100);
        }
        // The check passes only once the bridge reports a current MIDlet of a class other than
        // PIMImport.
        assertNotEquals("PIMImport", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }

    private static boolean isRunning() {
        return MIDletBridge.getCurrentMIDlet().getClass().getName().equals("PIMImport");
    }
}
