// Stand-in for the transport runtime's EventStore (minified internal), as app.map2.GenericTask names it.
package store;

public interface Cache {
    void cleanUp();
}
