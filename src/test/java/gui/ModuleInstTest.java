/*
 * Checks how ModuleInst adds the counter columns of profile rows into its totals. Each test
 * registers port tags at columns, feeds rows through updateCounters, then reads the sums; since
 * tag i carries 1 << i, each expected sum shows exactly which tags a getter adds. The last tests
 * cover external memory counters filed by memory name, bank and port, and how ExtMemCounts grows
 * as counts arrive.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModuleInstTest {

    // Registers p_tags at the columns PORT_TAG_OFFSET on, and returns a row with value 1 << i for tag i.
    static String[] connect(ModuleInst p_inst, String... p_tags) {
        // Columns below PORT_TAG_OFFSET are left null; only the tag columns get values.
        String[] row = new String[ModuleInst.PORT_TAG_OFFSET + p_tags.length];
        for (int ii = 0; ii < p_tags.length; ++ii) {
            p_inst.addPortTag(p_tags[ii], ModuleInst.PORT_TAG_OFFSET + ii);
            // Distinct powers of two make each sum unique, e.g. istall plus chread_istall gives 1
            // + 2 = 3.
            row[ModuleInst.PORT_TAG_OFFSET + ii] = Long.toString(1L << ii);
        }
        return row;
    }

    @Test
    public void countersAddUpUnderTheirTags() {
        ModuleInst inst = new ModuleInst("u", "lsu_top", "k", "__global;read", 5, 1, "k.cl");
        // no_such_counter carries 65536, which none of the expected sums include.
        String[] row = connect(inst, "istall", "chread_istall", "memorystalls", "chwrite_fifo_stall", "ostall", "chwrite_ostall",
                               "ivalid", "chread_ivalid", "totalreq", "bandwidth", "unalignedrequests", "cachehit",
                               "readwritecount", "burstcount", "clock_k_function", "clock_function", "no_such_counter");
        inst.updateCounters(row);
        // The same row twice, so every total is doubled.
        inst.updateCounters(row);
        assertEquals(2 * (1 + 2), inst.getIStallCount());
        assertEquals(2 * (4 + 8), inst.getExtStallCount());
        assertEquals(2 * (16 + 32), inst.getOStallCount());
        assertEquals(2 * (64 + 128), inst.getIValidCount());
        assertEquals(2 * 256, inst.getIReqCount());
        assertEquals(2 * 512, inst.getBandwidth());
        assertEquals(2 * 1024, inst.getUnalignedAccesses());
        assertEquals(2 * 2048, inst.getCacheHits());
        assertEquals(2 * 4096, inst.getNBursts());
        assertEquals(2 * 8192, inst.getTotalBurstWords());
        // Only this function's clock counts, and its column gives a row's cycles.
        assertEquals(2 * 16384, inst.getTotalCycles());
        // 16384 is clock_k_function's value, 1 << 14; clock_function's 32768 is in neither figure.
        assertEquals(16384, inst.getTotalCycles(row));
        // 24 external stalls over 32768 cycles, rounded up to hundredths of a percent.
        assertEquals(0.08f, inst.getStallPercentage(), 0f);
    }

    @Test
    public void requestCountIsValidOnlyWhenItsCounterIsConnected() {
        ModuleInst with = new ModuleInst("a", "lsu_top", "k", "", 1, 1, "");
        // A fresh instance reports the request count as invalid.
        assertFalse(with.getIReqCountValid());
        String[] row = connect(with, "chwrite_total_req");
        // The counter's value is 0, so validity follows from the tag being connected, not from a
        // nonzero count.
        row[ModuleInst.PORT_TAG_OFFSET] = "0";
        with.updateCounters(row);
        assertTrue(with.getIReqCountValid());
        assertEquals(0, with.getIReqCount());
    }

    @Test
    public void cyclesFallBackWhenTheFunctionClockIsMissing() {
        ModuleInst inst = new ModuleInst("u", "lsu_top", "k", "", 1, 1, "");
        String[] row = connect(inst, "ivalid");
        // Without a clock tag the row gives -1, and the total, with no rows added, is expected to
        // be 10000000.
        assertEquals(-1, inst.getTotalCycles(row));
        assertEquals(10000000, inst.getTotalCycles());

        ModuleInst clocked = new ModuleInst("w", "k_function_wrapper", "k", "", 0, 0, "");
        clocked.addPortTag("clock", 20);
        // A tag named only clock still leaves the row's cycles at -1.
        assertEquals(-1, clocked.getTotalCycles(row));
    }

    @Test
    public void externalMemoryCountersAreFiledByMemoryBankAndPort() {
        ModuleInst inst = new ModuleInst("w", "k_function_wrapper", "k", "", 0, 0, "");
        // The values are 1, 2, 4, 8, 16 and 32 in order, each doubled by the two updates: bank1
        // port2 gets 2, 4, 8 and 16, the unnamed bank0 port0 read gets 32 and port3's read gets
        // 64.
        String[] row = connect(inst,
                               "profile_extmem_k_function_DDR_bank1_port2_read_data_inc_en_0",
                               "profile_extmem_k_function_DDR_bank1_port2_write_data_inc_en_0",
                               "profile_extmem_k_function_DDR_bank1_port2_read_burst_count_en_0",
                               "profile_extmem_k_function_DDR_bank1_port2_write_burst_count_en_0",
                               "profile_extmem_k_function_bank0_port0_read_data_inc_en_0",
                               "profile_extmem_k_function_DDR_bank1_port3_read_data_inc_en_0");
        inst.updateCounters(row);
        inst.updateCounters(row);
        assertEquals(2, inst.getNumExtReads("DDR", 1, 2));
        assertEquals(4, inst.getNumExtWrites("DDR", 1, 2));
        assertEquals(8, inst.getNumExtReadBurstStarts("DDR", 1, 2));
        assertEquals(16, inst.getNumExtWriteBurstStarts("DDR", 1, 2));
        assertEquals(64, inst.getNumExtReads("DDR", 1, 3));
        // Without a memory name the counter belongs to the default global memory.
        assertEquals(32, inst.getNumExtReads(ModuleInst.DFT_GLOBAL_MEM_NAME, 0, 0));
        // A memory with no counters gives 0 rather than failing.
        assertEquals(0, inst.getNumExtReads("QDR", 1, 2));
    }

    @Test
    public void extMemCountsGrowAndAddPerBankAndPort() {
        ExtMemCounts counts = new ExtMemCounts();
        counts.updateCount("r", 2, 1, 5);
        counts.updateCount("r", 2, 1, 7);
        counts.updateCount("r", 0, 0, 3);
        // Bank 2 port 1 sums 5 + 7; its unset port 0 reads 0.
        assertEquals(Long.valueOf(12), counts.getCount("r", 2, 1));
        assertEquals(Long.valueOf(0), counts.getCount("r", 2, 0));
        assertEquals(Long.valueOf(3), counts.getCount("r", 0, 0));
        // Writing bank 2 makes three banks, 0 to 2, yet bank 1, never written, has no ports, while
        // bank 2 has ports 0 and 1.
        assertEquals(3, counts.getNumBanks("r"));
        assertEquals(0, counts.getNumPorts("r", 1));
        assertEquals(2, counts.getNumPorts("r", 2));
    }
}
