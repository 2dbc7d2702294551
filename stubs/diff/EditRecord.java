// Stand-in for the fuzzy-matching library's edit operation / matching block: first = edit type
// code (or block start in the first string), second and third = positions (or length).
package diff;

public class EditRecord {
    public final int kind;
    public int first;
    public int second;
    public int third;

    public EditRecord(int kind) {
        this.kind = kind;
    }
}
