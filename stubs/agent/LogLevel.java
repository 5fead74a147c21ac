/*
 * Stand-in for the log level the Flurry agent builder takes, under the name the app imports
 * (agent.LogLevel). Flurry is not served here.
 */
package agent;

public enum LogLevel {
    DEFAULT
}
