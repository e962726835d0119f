/*
 * Stand-in for the Baidu Navi SDK: the state machine of the route-guidance
 * screen (singleton). Gives back the current state the SDK's part set, and
 * keeps the events handed to run(String) in order; it knows no transitions.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import java.util.ArrayList;
import java.util.List;

public class RouteGuideFSM {

    private static final RouteGuideFSM INSTANCE = new RouteGuideFSM();

    public String currentState;

    public final List<String> events = new ArrayList<String>();

    public static RouteGuideFSM getInstance() {
        return INSTANCE;
    }

    public String getCurrentState() {
        return currentState;
    }

    public void run(String event) {
        events.add(event);
    }
}
