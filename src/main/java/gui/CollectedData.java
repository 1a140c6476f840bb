/*
 * Holds one record of parsed attribute strings together with six float metrics: cache hits,
 * non-aligned accesses, average burst size, bandwidth efficiency, stall percentage and activity
 * percentage. The constructor sets every field, and the getters return those values unchanged. The
 * attribute array is stored and returned as the same reference, so a change made through
 * getParsedAttributes also shows up in this object.
 */
package gui;

class CollectedData {
 
    public String[] m_parsed_attributes;
    float m_cache_hits;
    float m_non_aligned_accesses;
    float m_average_burst_size;
    float m_bw_efficiency;
    float m_stall_percentage;
    float m_activity_percentage;

    public CollectedData ( String[] p_attributes, float p_cache_hits, float p_non_aligned_accesses, float p_average_burst_size, float p_bw_efficiency, float p_stall_percentage, float p_activity_percentage){
        m_parsed_attributes = p_attributes;
        m_cache_hits = p_cache_hits;
        m_non_aligned_accesses = p_non_aligned_accesses;
        m_average_burst_size = p_average_burst_size;
        m_bw_efficiency = p_bw_efficiency;
        m_stall_percentage = p_stall_percentage;
        m_activity_percentage = p_activity_percentage;
    }

    public String[] getParsedAttributes() {
        return m_parsed_attributes;
    }

    public float getCacheHits () {
        return m_cache_hits;
    }

    public float getNonAlignedAccesses () {
        return m_non_aligned_accesses;
    }

    public float getAverageBurstSize () {
        return m_average_burst_size;
    }

    public float getBwEfficiency () {
        return m_bw_efficiency;
    }

    public float getStallPercentage () {
        return m_stall_percentage;
    }

    public float getActivityPercentage () {
        return m_activity_percentage;
    }
 
} // end of class CollectedData
