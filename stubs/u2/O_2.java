// Stand-in for a minified library type (u2.O_2: Firebase Performance's trace metric proto and its builder).
package u2;

import java.util.List;
import java.util.Map;

public class O_2 {
    public static Builder A() {
        return new Builder();
    }

    public static class Builder {
        public void q(String name) {}

        public void o(long startUs) {}

        public void p(long durationUs) {}

        public void m(long count, String name) {}

        public void j(O_2 child) {}

        public void l(Map attributes) {}

        public void g(List sessions) {}

        /**
         * The setters above ignore their arguments, so this always returns an empty message,
         * unlike a protobuf builder.
         */
        public Object build() {
            return new O_2();
        }
    }
}
