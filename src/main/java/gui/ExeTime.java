package gui;

/**
 * Start and end of one kernel invocation; both are boxed and can be null if the caller passes
 * null.
 */
class ExeTime {
 
    public Long start;
    public Long end;

    public ExeTime ( Long p_start, Long p_end ) {
        this.start = p_start;
        this.end = p_end;
    }

} // end of class ExeTime
