/*
 * Stand-in for the analytics service, which is not rebuilt here: it takes the tracked events
 * with their parameters and keeps them, in order, with the timed events still open.
 */
package services;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Analytics {

	public static final class Event {
		public final String name;
		public final Map<String, String> params;

		Event(String name, Map<String, String> params) {
			this.name = name;
			this.params = params;
		}
	}

	public static final List<Event> events = new ArrayList<Event>();
	public static final Set<String> openTimedEvents = new HashSet<String>();

	private Analytics() {
	}

	public static void logEvent(String name, Map<String, String> params, boolean timed) {
		events.add(new Event(name, params));
		if (timed) {
			openTimedEvents.add(name);
		}
	}

	public static void endTimedEvent(String name) {
		openTimedEvents.remove(name);
	}
}
