package app.calllog;

/**
 * SQL expressions that round usage counts and timestamps (SecContactsDatabaseHelper.SecLowRes);
 * XX is replaced by the column name.
 */
public interface UsageColumns {
    /**
     * The count is rounded down to a multiple of 10, except that counts between 1 and 9 pass
     * through unchanged and zero, negative or NULL give 0.
     */
    String TIMES_USED_EXPRESSION = "cast(ifnull((case when (XX) <= 0 then 0 when (XX) < (YY) then (XX) else (cast((XX) as int) / (YY)) * (YY) end), 0) as int)".replaceAll("YY", String.valueOf(10));
    /** The value is rounded down to a multiple of 86400 with integer division. */
    String LAST_TIME_USED_EXPRESSION = "cast((cast((XX) as int) / (YY)) * (YY) as int)".replaceAll("YY", String.valueOf(86400));
}
