// Stand-in for AppLovin SDK's internal event service (minified lambda a). Tracks nothing.
package com.applovin.impl.sdk;

import com.applovin.impl.v7;

import java.util.Map;

public class EventServiceImpl {
    public static void a(EventServiceImpl service, v7 event, Map parameters, boolean flag) {}
}
