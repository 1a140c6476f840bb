/*
 * Checks that launch times are grouped by kernel name and device id, and that TimeComparator
 * orders launches by start time alone.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ExecutionTimesTest {

    @Test
    public void launchesAreKeptPerKernelAndDevice() {
        ExecutionTimes times = new ExecutionTimes();
        ExeTime first = new ExeTime(5L, 9L);
        ExeTime second = new ExeTime(1L, 2L);
        times.addExecutionTime("vadd", 3, first);
        times.addExecutionTime("vadd", 3, second);
        times.addExecutionTime("vadd", 0, new ExeTime(0L, 1L));
        // Launches of one kernel on one device stay in the order they were added, and a kernel
        // with no launches gives null rather than an empty list.
        assertEquals(Arrays.asList(first, second), times.getExecutionTime("vadd", 3));
        assertNull(times.getExecutionTime("scale", 3));
        assertEquals(2, times.keySet().size());
        // Keys join the name and the device id, as "vadd 3", and split back into both parts.
        assertEquals("vadd", times.getName("vadd 3"));
        assertEquals(Integer.valueOf(3), times.getDeviceId("vadd 3"));
    }

    @Test
    public void launchesSortByStartTime() {
        ExeTime late = new ExeTime(30L, 31L);
        ExeTime early = new ExeTime(-10L, 50L);
        ExeTime same = new ExeTime(30L, 90L);
        ArrayList<ExeTime> list = new ArrayList<ExeTime>(Arrays.asList(late, early, same));
        Collections.sort(list, new TimeComparator());
        // early starts at -10; late and same both start at 30 and compare equal, so the stable
        // Collections.sort keeps them in input order.
        assertEquals(Arrays.asList(early, late, same), list);
        assertEquals(0, new TimeComparator().compare(late, same));
    }
}
