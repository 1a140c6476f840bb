/*
 * Loads two sample kernel binaries, one of them packed as 64-bit big-endian, and checks that every
 * section named in PACKED holds exactly the bytes of the file it was packed from, and that section
 * 0 has an empty name.
 */
package elf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Test;

public class LoaderTest {

    // Section name, then the file it was packed from (see the README). sample64be.aocx holds the same
    // sections, packed with -O elf64-big.
    static final String[] PACKED = {
        ".acl.board_spec.xml", "board_spec.xml", ".acl.profiler.xml", "profiler.xml",
        ".acl.source.0", "vadd.cl", ".acl.source.1", "scale.cl", ".acl.file.0", "file.0", ".acl.file.1", "file.1",
        ".acl.nfiles", "nfiles", ".acl.quartus_report", "quartus_report.txt" };

    @Test
    public void sectionsHoldThePackedFilesInEveryWordSizeAndByteOrder() throws Exception {
        String folder = "src/test/resources/sample/";
        for (String binary : new String[] { "sample.aocx", "sample64be.aocx" }) {
            Entity entity = new Loader().load(folder + binary);
            // Sections are keyed by name, so the check does not depend on section order; a
            // repeated name would keep only its last section's bytes.
            HashMap<String, byte[]> sections = new HashMap<String, byte[]>();
            for (int ii = 0; ii < entity.getSectionCount(); ++ii) {
                sections.put(entity.getSection(ii).name, entity.getSection(ii).data);
            }
            assertEquals("", entity.getSection(0).name);
            for (int ii = 0; ii < PACKED.length; ii += 2) {
                // PACKED alternates section name and source file; a section the loader did not
                // return comes back null from the map and fails the check.
                assertArrayEquals(binary + " " + PACKED[ii], Files.readAllBytes(Paths.get(folder + PACKED[ii + 1])), sections.get(PACKED[ii]));
            }
        }
    }
}
