package elf;

import java.util.ArrayList;

/**
 * The sections of one loaded ELF file, in the order of its section header table.
 */
public class Entity {

    private ArrayList<Section> m_sections;

    public Entity () {
        m_sections = new ArrayList<Section> ();
    }

    /**
     * Package-private, so only classes in elf add sections; the order of adding becomes the index
     * order.
     */
    void addSection ( Section p_section ) {
        m_sections.add( p_section );
    }

    public int getSectionCount () {
        return m_sections.size();
    }

    public Section getSection ( int p_index ) {
        return m_sections.get( p_index );
    }

} // end of class Entity
