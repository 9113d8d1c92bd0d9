import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class PIMImport extends MIDlet {

    /**
     * Set in the constructor so that MessageForm can end the application without being passed the
     * MIDlet.
     */
    public static MIDlet appMIDlet;
    private Display display;
    private boolean firstTime = true;
    private ChoiceForm choice = null;
    private MessageForm errForm = null;

    /** 
     * Constructor. Stores the MIDlet instance. 
     */
    public PIMImport() {
        appMIDlet = this;
    }

    /** 
     * start MIDlet. 
     */
    public void startApp() {
        // The choice screen is built only when the microedition.pim.version property exists.
        // Otherwise an error screen is shown.
        if (firstTime) {
            firstTime = false;
            display = Display.getDisplay(this);

            // Check for JSR 75 PIM support
            if (System.getProperty("microedition.pim.version") != null) {
                // Create object
                try {
                    choice = new ChoiceForm(display, this);
                } catch (Exception e) {
                    reportException("Problem creating object: " + e);
                }
            } else {
                reportException("This device doesn't support JSR 75 PIM");
            }
        }
        // Set current screen form, unless it could not be built and the error form is shown
        if (choice != null) {
            display.setCurrent(choice);
        }
    }

    /** 
     * destroyApp
     * @param unconditional boolean
     */
    protected void destroyApp(boolean unconditional) {
    }

    /** 
     * Pause application. 
     */
    protected void pauseApp() {
    }

    /** 
     * Alert problems to user.
     * Shows the message in a form with an exit command
     * @param AlertString string to display to user
     */
    public void reportException(String AlertString) {
        // A null message is ignored. Any other message replaces the current screen with an error
        // form.
        if (AlertString != null) {
            errForm = new MessageForm(AlertString);
            display.setCurrent(errForm);
        }
    }
}
