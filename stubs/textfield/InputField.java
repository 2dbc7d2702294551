// Stand-in for a Material text-field internal (library-private) whose end icon click resets it.
package textfield;

public class InputField {
    public void reset() {
    }
}
