/*
 * Fluent holder for up to three request bodies; each setter stores its body and returns the
 * builder for chaining.
 */
package requests;

/** Builds one map request: a route, search or navigation body. */
public class MapRequestBuilder {
    public RouteRequest route;
    public SearchRequest search;
    public NavigationRequest navigation;

    public MapRequestBuilder setRoute(RouteRequest route) {
        // Setting a body again overwrites it, and the other two bodies are left untouched.
        this.route = route;
        return this;
    }

    public MapRequestBuilder setSearch(SearchRequest search) {
        this.search = search;
        return this;
    }

    public MapRequestBuilder setNavigation(NavigationRequest navigation) {
        this.navigation = navigation;
        return this;
    }
}
