/*
 * Two severity levels, warning and error, with no other state.
 */
package app.result;

public enum DiagnosticLevel{
    WARNING,
    ERROR
}
