/*
 * Holds the database file name in a mutable static set at class load.
 */
package stats.mta;

public final class StatsDbConfig {
    public static String DB_NAME;
    static {
        DB_NAME = "wxop_tencent_analysis.db";
    }
}
