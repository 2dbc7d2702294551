/*
 * Holds the raw leg array and the step cards built from it.
 */
package app.journey;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import org.json.JSONArray;

public class RouteViewModel extends ViewModel {
    public JSONArray routeJson;
    public ArrayList<RouteStep> steps;
}
