/*
 * Stand-in for the Flurry Analytics SDK's agent builder (FlurryAgent.Builder), under the name the
 * app imports (agent.AnalyticsAgent). Flurry is not served here; build() starts no session and
 * records nothing.
 */
package agent;

import android.content.Context;

public final class AnalyticsAgent {
    private AnalyticsAgent() {
    }

    public static class Builder {
        private boolean logEnabled = true;
        private LogLevel logLevel = LogLevel.DEFAULT;

        public Builder withLogEnabled(boolean enabled) {
            this.logEnabled = enabled;
            return this;
        }

        public Builder withLogLevel(LogLevel level) {
            this.logLevel = level;
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
