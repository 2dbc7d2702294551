package requests;

/** The body of a Route map request. */
public class RouteRequest {
}
