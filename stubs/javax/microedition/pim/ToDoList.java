/*
 * Stand-in for the phone's JSR 75 PIM implementation, which no registry serves: a small
 * in-memory PIM database with only the members that the MIDlet calls.
 */
package javax.microedition.pim;

public class ToDoList extends PIMList {

    ToDoList(String name) {
        super(name);
    }

    public ToDo importToDo(ToDo item) {
        return (ToDo) adopt(item, new ToDo());
    }

    public void removeToDo(ToDo item) throws PIMException {
        remove(item);
    }
}
