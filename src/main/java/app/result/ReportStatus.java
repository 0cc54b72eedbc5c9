/*
 * Two status values, warning and error, with no other state.
 */
package app.result;

public enum ReportStatus{
    WARNING,
    ERROR
}
