package elf;

/**
 * One section of an ELF file: its name from the section-name string table and the bytes it holds
 * in the file (empty for a section that takes no room in the file).
 */
public class Section {

    public String name;
    public byte[] data;

    public Section ( String p_name, byte[] p_data ) {
        name = p_name;
        // The array is kept as given. A null name means the file had no name table.
        data = p_data;
    }

} // end of class Section
