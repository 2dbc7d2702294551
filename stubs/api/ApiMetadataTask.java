package api;

/**
 * Stand-in for a minified library type that app.callbacks.ResultListener receives; the project
 * reads none of its members.
 */
public class ApiMetadataTask {
}
