// Stand-in for datatransport's SchedulerConfig: a clock and the config value of each priority.
package scheduling;

import java.util.Map;

import scene.Scene;

public final class SchedulerConfig {
    public final Scene clock;
    public final Map values;

    public SchedulerConfig(Scene clock, Map values) {
        this.clock = clock;
        this.values = values;
    }
}
