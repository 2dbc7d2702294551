/*
 * Sorting key for services: casts the element to a Service and returns its short name.
 */
package app.stationcard;

import routing.Service;

import java.util.function.Function;

public final class ServiceKeyFunction implements Function {
    @Override
    public final Object apply(Object obj) {
        return ((Service) obj).getShortName();
    }
}
