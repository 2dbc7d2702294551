package requests;

/** The body of a Search map request. */
public class SearchRequest {
}
