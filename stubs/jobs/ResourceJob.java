// Stand-in for the transport runtime's TransportContext (minified internal), as app.map2.GenericTask names it.
package jobs;

public interface ResourceJob {
}
