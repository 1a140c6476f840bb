package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

//==============================================================================
// Loader -- reads the section header table of an ELF file (32 or 64 bit, either
// byte order) and hands back every section with its name and its bytes.
//==============================================================================
public class Loader {

    private static final int ELFCLASS64 = 2;
    private static final int ELFDATA2MSB = 2;
    private static final int SHT_NOBITS = 8;

    /**
     * A file that can't be read or isn't ELF is reported on System.err and gives an Entity with no
     * sections.
     */
    public Entity load ( String p_file_name ) {
        Entity entity = new Entity();
        try {
            ByteBuffer buffer = ByteBuffer.wrap( Files.readAllBytes( Paths.get( p_file_name ) ) );
            // Fewer than 16 bytes can't hold e_ident. The magic is read before the byte order is
            // set, while the buffer is still big-endian, so it matches 0x7f 'E' 'L' 'F' in either
            // file order.
            if ( buffer.limit() < 16 || buffer.getInt( 0 ) != 0x7f454c46 ) {
                System.err.println( p_file_name + " is not an ELF file" );
                return entity;
            }
            boolean is_64 = buffer.get( 4 ) == ELFCLASS64;
            // Any data-encoding byte other than ELFDATA2MSB is read as little-endian, and every
            // later multi-byte read uses this order.
            buffer.order( buffer.get( 5 ) == ELFDATA2MSB ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN );

            // e_shoff, then e_shentsize, e_shnum and e_shstrndx, whose places depend on the word size.
            long header_offset = readAddress( buffer, is_64 ? 0x28 : 0x20, is_64 );
            int fields = is_64 ? 0x3a : 0x2e;
            int header_size = readHalf( buffer, fields );
            int section_count = readHalf( buffer, fields + 2 );
            int names_index = readHalf( buffer, fields + 4 );
            // sh_offset and sh_size within a section header.
            int offset_field = is_64 ? 0x18 : 0x10;
            int size_field = is_64 ? 0x20 : 0x14;

            // The name table's offset comes from the header at e_shstrndx. Offsets are cast to int
            // because the whole file already sits in one array.
            long names_offset = readAddress( buffer, (int)( header_offset + (long)names_index * header_size ) + offset_field, is_64 );
            for ( int ii = 0; ii < section_count; ++ii ) {
                int at = (int)( header_offset + (long)ii * header_size );
                String name = null;
                // Index 0 (SHN_UNDEF) means the file has no section-name string table.
                if ( names_index != 0 ) {
                    // sh_name, the first word of a section header, is an offset into the name
                    // table.
                    name = readName( buffer, (int)names_offset + buffer.getInt( at ) );
                }
                // sh_type sits at +4. A SHT_NOBITS section gets an empty array, so the get below
                // reads nothing, wherever sh_offset points.
                byte[] data = new byte[buffer.getInt( at + 4 ) == SHT_NOBITS ? 0 : (int)readAddress( buffer, at + size_field, is_64 )];
                buffer.position( (int)readAddress( buffer, at + offset_field, is_64 ) );
                buffer.get( data );
                entity.addSection( new Section( name, data ) );
            }
        } catch ( IOException | RuntimeException e ) {
            e.printStackTrace();
            // A read past the end of a truncated or inconsistent file ends here. Sections read so
            // far are dropped.
            return new Entity();
        }
        return entity;
    }

    // An address or size: eight bytes in a 64-bit file, four unsigned bytes in a 32-bit one.
    private static long readAddress ( ByteBuffer p_buffer, int p_offset, boolean p_is_64 ) {
        // The mask keeps a 32-bit value positive: 0xffffffff gives 4294967295, not -1.
        return p_is_64 ? p_buffer.getLong( p_offset ) : p_buffer.getInt( p_offset ) & 0xffffffffL;
    }

    private static int readHalf ( ByteBuffer p_buffer, int p_offset ) {
        // Same masking for 16-bit fields: 0xffff gives 65535, not -1.
        return p_buffer.getShort( p_offset ) & 0xffff;
    }

    // Names in the string table end with a NUL byte.
    private static String readName ( ByteBuffer p_buffer, int p_offset ) {
        int end = p_offset;
        while ( p_buffer.get( end ) != 0 ) {
            ++end;
        }
        // Indexes the backing array directly, which matches buffer positions because wrap starts
        // the buffer at array index 0.
        return new String( p_buffer.array(), p_offset, end - p_offset );
    }

} // end of class Loader
