// Stand-in for the members of skydoves Balloon that its overlay click handler reads (the builder
// and its dismiss-on-overlay-click flag are private in the library, minified c and C); c()
// dismisses the balloon.
package balloon;

public class BalloonOverlay {
    public Builder c = new Builder();

    public void c() {
    }

    public static class Builder {
        public boolean C = true;
    }
}
