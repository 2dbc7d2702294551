package app.dispatch2;

import com.inmobi.media.Kb;

import java.util.Map;

/**
 * Kind 0 passes the map to a; all other kinds pass it to b.
 */
public final class MapTaskRunner implements Runnable {

    public final int kind;
    public final Kb target;
    public final Map map;

    public MapTaskRunner(Kb target, Map map, int kind) {
        this.kind = kind;
        this.target = target;
        this.map = map;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0 -> Kb.a(target, map);
            default -> Kb.b(target, map);
        }
    }
}
