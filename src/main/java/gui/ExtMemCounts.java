package gui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Counts per counter name, then bank index, then port index; lists grow on demand and unused
 * slots hold 0.
 */
class ExtMemCounts {

    private HashMap<String, ArrayList<ArrayList<Long>>> m_counters;

    public ExtMemCounts () {
        m_counters = new HashMap<String, ArrayList<ArrayList<Long>>> ();
    }

    // Adds p_value to the count for counter (p_counter_name), bank (p_bankid), port (p_portid)
    public void updateCount (String p_counter_name, int p_bankid, int p_portid, long p_value ) {
        if ( !m_counters.containsKey( p_counter_name ) ) {
            m_counters.put( p_counter_name, new ArrayList<ArrayList<Long>> () );
        }
        
        ArrayList<ArrayList<Long>> bank_list = m_counters.get( p_counter_name );
        // Pads with empty lists so bank p_bankid exists; with p_bankid 3 and size 1, three lists
        // are added.
        while ( bank_list.size() <= p_bankid ) { // increase array to as large a size as needed
            bank_list.add( new ArrayList<Long> () );
        }

        ArrayList<Long> port_list = bank_list.get( p_bankid );
        while ( port_list.size() <= p_portid ) { // increase array to as large a size as needed
            // New ports start at zero so that the addition below always has a value to add to.
            port_list.add( new Long(0) );
        }

        Long prev_value = port_list.get(p_portid);
        port_list.set( p_portid, prev_value + p_value );
    }

    public int getNumBanks( String p_counter_name ) {
        // Throws NullPointerException if no count was ever recorded for p_counter_name.
        return m_counters.get(p_counter_name).size();
    }

    public int getNumPorts( String p_counter_name, int p_bankid ) {
        ArrayList<ArrayList<Long>> bank_array = m_counters.get(p_counter_name);
        // Banks are never null once added, so an out-of-range p_bankid throws instead of returning
        // 0.
        if ( bank_array.get(p_bankid) == null ) return 0;
        return bank_array.get(p_bankid).size();
    }

    public Long getCount( String p_counter_name, int p_bankid, int p_portid ) {
        ArrayList<ArrayList<Long>> bank_array = m_counters.get(p_counter_name);
        if ( bank_array.get(p_bankid) == null ) return new Long(0);
        // An out-of-range port index throws IndexOutOfBoundsException here rather than reaching
        // the null check.
        if ( bank_array.get(p_bankid).get(p_portid) == null ) return new Long(0);
        return bank_array.get(p_bankid).get(p_portid);
    }    
} // end of class ExtMemCounts
