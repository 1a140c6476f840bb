/*
 * Accumulates profile counters for one instrumentation site from rows of profile data. addPortTag
 * registers counter tag names with the column offset of each tag, and it must be called before
 * updateCounters, which parses each registered column of a row as a long and passes it to
 * updateSingleCounter. That method adds stall, valid, request, bandwidth, cache-hit and burst
 * values into this instance's fields. It adds clock values into a static map of cycle totals keyed
 * by function name, and it adds external-memory counts into an ExtMemCounts per memory name. The
 * getters then read these totals, and getStallPercentage and printData scale stall counts by the
 * function's total cycles.
 */
package gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//==============================================================================
// ModuleInst -- A data structure to hold information about a
// single instrumentation site
//
// Each instance records information such as how many times this
// specific instrumentation site stalled, as well as the
// number of times it was valid.
//==============================================================================
public class ModuleInst {

	private final String m_name; //unique identifier for instruction site
	private final String m_module; //name of the module/cluster containing instruction site
	private final int m_line; //line in source that generates this instruction
	private final int m_column; //column in source that generates this instruction
	private final String m_attribute; //read/write, global/local
	private final String m_function; 
	private long m_o_stall_count;
	private long m_i_stall_count;
	private long m_ext_stall_count;
	private long m_i_valid_count;
	private long m_i_req_count;
	private boolean m_i_req_count_valid;
	private long m_unalignedrequests;
	private long m_cachehits;
	private long m_bandwidth;
	private boolean m_verbose;
	
	/**
	 * The tag list and the offset list are parallel: entry i of the offset list is the row column
	 * that holds the value for tag i, and addPortTag appends to both together.
	 */
	private ArrayList<String> m_port_tag_list;
	private ArrayList<Integer> m_port_tag_offset;
	private String m_line_str;
	private String m_file_name;
	
	/**
	 * Static map from function name to summed clock-tag values; getTotalCycles reads it and falls
	 * back to 10,000,000 for a function that is not in it.
	 */
	private static HashMap<String, Long> m_total_cycles;

  /**
   * Maps a memory name to its counts; inside each ExtMemCounts the counter name is the regex
   * string that matched the tag, so readers must pass that same regex field.
   */
  private HashMap<String, ExtMemCounts> m_ext_mem_counts;

	// Account for memory accesses data
	private long m_nbursts;
	private long m_totalburstwords;
    /**
     * Stays -1 until addPortTag sees a clock tag; getTotalCycles(String[]) then reads this column.
     */
    private int m_cycle_count_index;
    private float m_fmax;
	
	public ModuleInst (String p_name, String p_module, String p_function, String p_attribute,
			int p_line, int p_column, String p_file_name) {

		m_name             = p_name;
		m_file_name        = p_file_name;
		m_module           = p_module;
		m_line             = p_line;
		m_line_str         = "";
		m_column           = p_column;
		m_attribute        = p_attribute;
		m_function         = p_function;
		m_o_stall_count    = 0;
		m_i_stall_count    = 0;
        m_ext_stall_count  = 0;
		m_i_valid_count    = 0;
		m_i_req_count      = 0;
		m_i_req_count_valid=false;
		m_bandwidth        = 0;
		m_port_tag_list    = new ArrayList<String> ();
		m_port_tag_offset  = new ArrayList<Integer> ();
		m_verbose          = false;
		m_total_cycles     = new HashMap<String, Long> ();
		
		// Account for unaligned requests and cache hits
		m_unalignedrequests = 0;
		m_cachehits         = 0;
		
		// Account for memory accesses data
		m_nbursts           = 0;
		m_totalburstwords   = 0;
		
		// Instance field initializers run before the constructor body, so this replaces
		// "clock_function"; for function "foo" the cycle tag becomes "clock_foo_function".
		CNT_COUNT_FUNCTION = "clock_" + m_function + "_function";

		m_cycle_count_index = -1;
		m_ext_mem_counts = new HashMap<String, ExtMemCounts>();
    m_fmax             = 0f;
	}

  

	public String getName () {
		return m_name;
	}
	
	public String getFileName() {
		return m_file_name;
	}
	
	public String getModule () {
		return m_module;
	}

	public int getLine () {
		return m_line;
	}

	public void setLineStr ( String p_line_str ) {
		m_line_str = p_line_str;	
	}

	public String getLineStr () {
		return m_line_str;
	}

	public int getColumn () {
		return m_column;
	}
	
	public int getNPorts () {
		// Counts the offset list, which always has the same length as the tag list because
		// addPortTag appends to both.
		return m_port_tag_offset.size();
	}
	
	public int getNTags () {
		return m_port_tag_list.size();
	}	
	public String getAttribute() {
		return m_attribute;
	}

	public String getFunction ( ) {
		return m_function;
	}
	
  public void setFmax ( final float p_fmax ) {
    m_fmax = p_fmax;
  }

  public float getFmax () {
    return m_fmax;
  }
	public float getStallPercentage() {
		// Rounds the external stall share up to two decimals; for example, 1 stall over 3 cycles
		// gives ceil(3333.33) = 3334, which divided by 100 is 33.34.
		return (float) Math.ceil(getExtStallCount()*10000.0 / getTotalCycles()) / 100;
	}
	public long getExtStallCount()
	{
		return m_ext_stall_count;
	}
	
	public long getIStallCount() {
		return m_i_stall_count;
	}
	
	public long getOStallCount() {
		return m_o_stall_count;
	}

	public long getNBursts () {
		return m_nbursts;
	}

	public long getTotalBurstWords() {
		return m_totalburstwords;
	}
	
	public long getTotalCycles() {
		if ( m_total_cycles.containsKey(m_function) == false ) {
			// With no clock total recorded for this function, a fixed 10M cycles is used, so
			// percentages derived from it are estimates.
			System.err.println("Warning: Profile data for " + m_function + " not processed, assumming 10M cycles for profile run.");
			return 10000000;
		}
		return m_total_cycles.get(m_function);
	}
	
	public long getIValidCount() {
		return m_i_valid_count;
	}
	
	public long getIReqCount() {
		return m_i_req_count;
	}
	
	public boolean getIReqCountValid() {
		return m_i_req_count_valid;
	}

	public long getBandwidth() {
		return m_bandwidth;
	}
	
	public long getUnalignedAccesses() {
		return m_unalignedrequests;
	}
	
	public long getCacheHits() {
		return m_cachehits;
	}
	
  public long getNumExtWrites ( final String p_memname, final int p_bankid, final int p_portid ) {
    final ExtMemCounts counter_obj = m_ext_mem_counts.get(p_memname);
    // Returns 0 when no external-memory tag has been recorded for this memory name.
    if ( counter_obj == null ) return 0;
    return counter_obj.getCount(CNT_EXT_MEM_WRITE_VALID_REGEX, p_bankid, p_portid);
  }

  public long getNumExtWriteBurstStarts ( final String p_memname, final int p_bankid, final int p_portid ) {
    final ExtMemCounts counter_obj = m_ext_mem_counts.get(p_memname);
    if ( counter_obj == null ) return 0;
    return counter_obj.getCount(CNT_EXT_MEM_WRITE_BURST_REQ_REGEX, p_bankid, p_portid);
  }

  public long getNumExtReads ( final String p_memname, final int p_bankid, final int p_portid ) {
    final ExtMemCounts counter_obj = m_ext_mem_counts.get(p_memname);
    if ( counter_obj == null ) return 0;
    return counter_obj.getCount(CNT_EXT_MEM_READ_VALID_REGEX, p_bankid, p_portid);
  }

  public long getNumExtReadBurstStarts ( final String p_memname, final int p_bankid, final int p_portid ) {
    final ExtMemCounts counter_obj = m_ext_mem_counts.get(p_memname);
    if ( counter_obj == null ) return 0;
    return counter_obj.getCount(CNT_EXT_MEM_READ_BURST_REQ_REGEX, p_bankid, p_portid);
  }

	public void addPortTag (String p_tag, int p_offset) {
		m_port_tag_list.add(p_tag);
		m_port_tag_offset.add(new Integer(p_offset));	
		// A tag equal to the function-specific clock name or to the plain "clock" name marks its
		// column as the cycle-count column.
		if ( CNT_COUNT_FUNCTION.equals(p_tag) || CNT_COUNT_FUNCTION_VFABRIC.equals(p_tag) ) {
			m_cycle_count_index = p_offset;
		}
	}
	
	public int getPortTagSize () {
		return m_port_tag_list.size();
	}
	
	public void printData () {
		if ( m_verbose ) {
			System.out.println("MODULEINST" + " name=" + m_name + " attr=" + m_attribute + " (" + m_line + "," + m_column + ")");
			// Shows the output stall count minus the input stall count as a percentage of the
			// function's total cycles.
			double d = (m_o_stall_count - m_i_stall_count)*100.0/getTotalCycles();
			System.out.println("   --> " + d);
		}
	}
	
  // Updates the counter (p_regex) of m_ext_mem_counts
  // m_ext_mem_counts[ *memory name* ][ p_regex ] is modified.
  private void updateExtMemCounter( final String p_memname, final String p_regex, final int p_bankid, final int p_portid, final long p_value ) {
    if ( !m_ext_mem_counts.containsKey( p_memname ) ) {
      m_ext_mem_counts.put ( p_memname, new ExtMemCounts () );    
    }
    m_ext_mem_counts.get( p_memname ).updateCount( p_regex, p_bankid, p_portid, p_value );
  }

	//==============================================================================
	// update [profile] count for a single counter.
	//==============================================================================
	private void updateSingleCounter (String p_tag, long p_value) {
		// Exact tag names are tested first; the chread and chwrite variants of each counter add
		// into the same field as the plain tag.
		if ( CNT_ISTALL.equals(p_tag) || CNT_CHREAD_ISTALL.equals(p_tag) || CNT_CHWRITE_ISTALL.equals(p_tag)) {
			m_i_stall_count += p_value;
      } else if ( CNT_EXT_STALL.equals(p_tag) || CNT_CHREAD_EXT_STALL.equals(p_tag) || CNT_CHWRITE_EXT_STALL.equals(p_tag) ) {
        m_ext_stall_count += p_value;
		} else if ( CNT_OSTALL.equals(p_tag) || CNT_CHREAD_OSTALL.equals(p_tag) || CNT_CHWRITE_OSTALL.equals(p_tag) ) {
			m_o_stall_count += p_value;
		} else if ( CNT_COUNT_FUNCTION.equals(p_tag) || CNT_COUNT_FUNCTION_VFABRIC.equals(p_tag) ){
			// Sums clock values per function name, so several rows or clock tags for the same
			// function add up.
			if ( m_total_cycles.containsKey(m_function) ) {
				m_total_cycles.put(m_function,new Long(p_value + m_total_cycles.get(m_function)));
			} else {
				m_total_cycles.put(m_function,new Long(p_value));
			}
		} else if ( CNT_IVALID.equals(p_tag) || CNT_CHREAD_IVALID.equals(p_tag) || CNT_CHWRITE_IVALID.equals(p_tag) ) {
			m_i_valid_count += p_value;
		} else if ( CNT_TOTAL_REQ.equals(p_tag) || CNT_CHREAD_TOTAL_REQ.equals(p_tag) || CNT_CHWRITE_TOTAL_REQ.equals(p_tag) ) {
			// Records that a total-request tag was seen, so callers can tell a real zero from a
			// count that was never reported.
			m_i_req_count_valid = true;
			m_i_req_count += p_value;
		} else if ( CNT_BANDWIDTH.equals(p_tag)) {
			m_bandwidth += p_value;
		} else if ( CNT_UNALIGNED_REQ.equals(p_tag)) {
			m_unalignedrequests += p_value;
		} else if ( CNT_CACHEHIT.equals(p_tag)) {
			m_cachehits += p_value;
		// Account for appropriate burstcount/readwritecount
		} else if ( CNT_READWRITECOUNT.equals(p_tag) ) {
			m_nbursts += p_value;
		} else if ( CNT_BURSTCOUNT.equals(p_tag) ) {
			m_totalburstwords += p_value;
		} else {

      // Scan for each type of regex
      // If no regex matches, the empty pattern matches with zero groups, so the groupCount test
      // below drops the tag.
      String matched_regex = "";
      // String.matches needs the whole tag to match; the four patterns differ only in their
      // read/write and data/burst suffixes.
      if ( p_tag.matches(CNT_EXT_MEM_READ_VALID_REGEX) ) {
        matched_regex = CNT_EXT_MEM_READ_VALID_REGEX;
        
      } else if (p_tag.matches(CNT_EXT_MEM_WRITE_VALID_REGEX) ) {
        matched_regex = CNT_EXT_MEM_WRITE_VALID_REGEX;

      } else if (p_tag.matches(CNT_EXT_MEM_READ_BURST_REQ_REGEX) ) {
        matched_regex = CNT_EXT_MEM_READ_BURST_REQ_REGEX;
        
      } else if (p_tag.matches(CNT_EXT_MEM_WRITE_BURST_REQ_REGEX) ) {
        matched_regex = CNT_EXT_MEM_WRITE_BURST_REQ_REGEX;
      } 

      // if any of the external memory regex patterns matched, then collect the data here
      Pattern regex = Pattern.compile( matched_regex );
      Matcher matcher = regex.matcher( p_tag );
    
      // The memory patterns have three groups: memory name, bank number and port number.
      if ( matcher.find() && matcher.groupCount() == 3 ) {

        // for global memory no memory name is given, so
        // use the default one
        String memname = DFT_GLOBAL_MEM_NAME;
        // The name group may be empty because both the underscore and the name before "_bank" are
        // optional; the default global memory name is then used.
        if ( matcher.group(1).length() > 0 ) {
          memname = matcher.group(1);
        }
        int bank_id = Integer.parseInt( matcher.group(2) );
        int port_id = Integer.parseInt( matcher.group(3) );
        // The regex string is stored as the counter key, which is why getNumExtReads and the other
        // getters look up their counts with these same regex fields.
        updateExtMemCounter( memname, matched_regex, bank_id, port_id, p_value );
      }

    }
	}

	//==============================================================================
	// update [profile] data counters from one row of profile data
	//==============================================================================
	public void updateCounters (String [] p_data) {
		
		if ( m_verbose == true )
			System.out.println("START" + "\n");
		
		for ( int i = 0; i < m_port_tag_list.size (); i ++ ) {
			if ( m_verbose == true ) {
				System.out.println("TEST: " + m_port_tag_offset.get(i) + "\n");
				System.out.println("TEST: " + p_data.length + "\n");
			}
			// The row must have a parseable long at every registered offset; otherwise
			// Long.parseLong or the array access throws and the remaining tags are not counted.
			updateSingleCounter(m_port_tag_list.get(i), Long.parseLong(p_data[m_port_tag_offset.get(i)]));
		}
	}
	
	//==============================================================================
	// get the cycle count column value from a row of profile data, or -1 if absent
	//==============================================================================
	public long getTotalCycles (String [] p_data) {
		// Returns -1 when no clock tag was registered or when the row is too short to hold the
		// cycle column.
		if ( m_cycle_count_index >= 0 && m_cycle_count_index < p_data.length ) {
			return Long.parseLong(p_data[m_cycle_count_index]);
		}
		return -1;
	}
	
	// index information regarding cluster/memory instructions
	public static int MEMORY_TYPE_ATTR_INDEX         = 0;
	public static int RW_ATTR_INDEX                  = 1;
	public static int LSU_TYPE_ATTR_INDEX            = 2;
	public static int GLOBAL_MEMORY_NAME_ATTR_INDEX  = 3;
	public static int BYTE_WIDTH_ATTR_INDEX          = 4;
	public static int MEMORY_OPTIMIZATIONS_ATTR_INDEX= 6;
	
	// index information in profile info output
	public static int DEVICE_ID_PROFILE_INDEX        = 0;
	public static int CMD_QUEUE_ID_PROFILE_INDEX     = 1;
	public static int KERNEL_NAME_PROFILE_INDEX      = 2;
	public static int EXE_START_TIME_PROFILE_INDEX   = 3;
	public static int EXE_END_TIME_PROFILE_INDEX     = 4;
	public static int PORT_TAG_OFFSET                = 6;

	/**
	 * Tag names are matched by exact equals in updateSingleCounter, so case and spelling must
	 * match the profile data.
	 */
	private String CNT_ISTALL                    = "istall";
	private String CNT_CHREAD_ISTALL             = "chread_istall";
	private String CNT_CHWRITE_ISTALL            = "chwrite_istall";
	

    private String CNT_EXT_STALL                 = "memorystalls";
    private String CNT_CHREAD_EXT_STALL          = "chread_fifo_stall";
    private String CNT_CHWRITE_EXT_STALL         = "chwrite_fifo_stall";

	private String CNT_OSTALL                    = "ostall";
	private String CNT_CHREAD_OSTALL             = "chread_ostall";
	private String CNT_CHWRITE_OSTALL            = "chwrite_ostall";
	
	/**
	 * This default is overwritten in the constructor with a name built from the function.
	 */
	private String CNT_COUNT_FUNCTION            = "clock_function";

  /**
   * The counts for each of these four patterns are kept separately per memory name, bank and port.
   */
  private String CNT_EXT_MEM_READ_VALID_REGEX  = "profile_extmem_\\w+_function[_]?(\\w*)_bank(\\d+)_port(\\d+)_read_data_inc_en_\\w+";
  private String CNT_EXT_MEM_WRITE_VALID_REGEX = "profile_extmem_\\w+_function[_]?(\\w*)_bank(\\d+)_port(\\d+)_write_data_inc_en_\\w+";
  private String CNT_EXT_MEM_READ_BURST_REQ_REGEX = "profile_extmem_\\w+_function[_]?(\\w*)_bank(\\d+)_port(\\d+)_read_burst_count_en_\\w+";
  private String CNT_EXT_MEM_WRITE_BURST_REQ_REGEX = "profile_extmem_\\w+_function[_]?(\\w*)_bank(\\d+)_port(\\d+)_write_burst_count_en_\\w+";

	private String CNT_IVALID                    = "ivalid";
	private String CNT_CHREAD_IVALID             = "chread_ivalid";
	private String CNT_CHWRITE_IVALID            = "chwrite_ivalid";
	
	private String CNT_TOTAL_REQ                 = "totalreq";
	private String CNT_CHREAD_TOTAL_REQ          = "chread_total_req";
	private String CNT_CHWRITE_TOTAL_REQ         = "chwrite_total_req";

	private String CNT_BANDWIDTH                 = "bandwidth";
	
	// Account for unaligned requests, cache hits, and memory accesses data
	private String CNT_UNALIGNED_REQ             = "unalignedrequests";
	private String CNT_CACHEHIT                  = "cachehit";
	private String CNT_READWRITECOUNT            = "readwritecount";
	private String CNT_BURSTCOUNT                = "burstcount";
	
	/**
	 * Alternative cycle-count tag that is accepted alongside the function-specific name.
	 */
	private String CNT_COUNT_FUNCTION_VFABRIC    = "clock";

	// Default variables
	public static String DFT_GLOBAL_MEM_NAME     = "MEMORY";
}
