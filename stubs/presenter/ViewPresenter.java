// Stand-in for a library presenter whose minified update lambda DelayedAction case 5 runs.
package presenter;

public class ViewPresenter {
    public static void update(ViewPresenter presenter) {
    }
}
