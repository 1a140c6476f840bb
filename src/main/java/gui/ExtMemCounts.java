package gui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Counters per memory name, then bank index, then port index; lists grow on demand and unused
 * slots hold 0.
 */
class ExtMemCounts {

    private HashMap<String, ArrayList<ArrayList<Long>>> m_counters;

    public ExtMemCounts () {
        m_counters = new HashMap<String, ArrayList<ArrayList<Long>>> ();
    }

    // Adds p_value to the count for memory (p_memname), bank (p_bankid), port (p_portid)
    public void updateCount (String p_memname, int p_bankid, int p_portid, long p_value ) {
        if ( !m_counters.containsKey( p_memname ) ) {
            m_counters.put( p_memname, new ArrayList<ArrayList<Long>> () );
        }
        
        ArrayList<ArrayList<Long>> bank_list = m_counters.get( p_memname );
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

    public int getNumBanks( String p_memname ) {
        // Throws NullPointerException if no count was ever recorded for p_memname.
        return m_counters.get(p_memname).size();
    }

    public int getNumPorts( String p_memname, int p_bankid ) {
        ArrayList<ArrayList<Long>> bank_array = m_counters.get(p_memname);
        // Banks are never null once added, so an out-of-range p_bankid throws instead of returning
        // 0.
        if ( bank_array.get(p_bankid) == null ) return 0;
        return bank_array.get(p_bankid).size();
    }

    public Long getCount( String p_memname, int p_bankid, int p_portid ) {
        ArrayList<ArrayList<Long>> bank_array = m_counters.get(p_memname);
        if ( bank_array.get(p_bankid) == null ) return new Long(0);
        // An out-of-range port index throws IndexOutOfBoundsException here rather than reaching
        // the null check.
        if ( bank_array.get(p_bankid).get(p_portid) == null ) return new Long(0);
        return (Long) bank_array.get(p_bankid).get(p_portid);
    }    
} // end of class ExtMemCounts
