/*
 * Groups ExeTime intervals into lists keyed by a string made from a kernel name and a device id,
 * creating each list on first use. keySet exposes those composite keys, and getName and
 * getDeviceId split a key back into its two parts.
 */
package gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

//==============================================================================
// Keeps track of the execution timelines of each kernel invocation.
//
// (kernel_name) and (device_id) are the primary keys
//==============================================================================
class ExecutionTimes {
 
    private HashMap<String, ArrayList<ExeTime>> m_execution_times;

    public ExecutionTimes() {
        m_execution_times = new HashMap<String, ArrayList<ExeTime>> ();
    }

    public void addExecutionTime ( final String p_kernel_name, final int p_device_id, ExeTime p_execution_time ) {
        final String keyval = createKey(p_kernel_name, p_device_id);

        if ( !m_execution_times.containsKey(keyval) ) {
            m_execution_times.put( keyval, new ArrayList<ExeTime>() );
        }

        m_execution_times.get(keyval).add(p_execution_time);
    }

    public ArrayList<ExeTime> getExecutionTime( final String p_kernel_name, final int p_device_id ) {
        final String keyval = createKey(p_kernel_name, p_device_id);
        // Returns null for a kernel and device pair that never had an interval added, since
        // HashMap.get returns null for an absent key.
        return m_execution_times.get(keyval);
    }

    public Set<String> keySet() {
        return m_execution_times.keySet();
    }

    public String getName( final String p_key ) {
        return p_key.split("\\s+")[0];
    }

    public Integer getDeviceId( final String p_key ) {
        return Integer.valueOf(p_key.split("\\s+")[1]);
    }

    /**
     * A single space joins the parts, so getName and getDeviceId only recover them when the kernel
     * name has no whitespace; for example, ("vadd", 0) gives "vadd 0", which splits into "vadd"
     * and 0.
     */
    private String createKey ( final String p_kernel_name, final int p_device_id ) {
        return p_kernel_name + " " + p_device_id;
    }

} // end of class ExecutionTimes
