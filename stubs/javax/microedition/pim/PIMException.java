/*
 * Stand-in for the phone's JSR 75 PIM implementation, which no registry serves: a small
 * in-memory PIM database with only the members that the MIDlet calls.
 */
package javax.microedition.pim;

public class PIMException extends Exception {

    public PIMException(String message) {
        super(message);
    }
}
