package requests;

/** The body of a Navigation map request. */
public class NavigationRequest {
}
