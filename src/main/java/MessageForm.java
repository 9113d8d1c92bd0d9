/*
 * Shows one error message from PIMImport.reportException on a form whose only command, Exit, ends
 * the application.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class MessageForm extends Form implements CommandListener {

    private Command exitCommand = new Command("Exit", Command.EXIT, 0);

    /**  
     * Constructor
     */
    MessageForm(String message) {
        super("Message");
        addCommand(exitCommand);
        // A null message leaves the form empty apart from its title and Exit command.
        if (message != null) {
            append(message);
        }
        setCommandListener(this);
    }

    /**   
     * Handle the exit command.      
     */
    public void commandAction(Command c, Displayable s) {
        if (c == exitCommand) {
            // Relies on the PIMImport constructor having stored the MIDlet in appMIDlet.
            PIMImport.appMIDlet.notifyDestroyed();
        }
    }
}
