/*
 * Runs the profiler end to end on sample binaries and profiles: in command mode by capturing what
 * main prints, and in window mode by building a NewJFrame and searching its Swing component tree.
 * Components are found by type and shape rather than by name: the source table has six columns,
 * the file list two, the timeline panel a wheel listener, and the launch bars are opaque labels.
 * Mouse events are handed straight to the registered listeners, and a bad binary is tried in a
 * child JVM because it ends the process.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/**
 * The profiler's jobs, run on the sample kernel binary as main() and the constructor join the parts.
 * The sample's figures: vadd runs 100000 + 140000 cycles at 200 MHz (1.2 ms), scale 30000 + 50000
 * cycles (0.4 ms); source line 5 of vadd.cl holds loads a and b, line 6 the store c, and line 5 of
 * scale.cl one __local store.
 */
public class NewJFrameTest {

    static final String SAMPLE = "src/test/resources/sample/";
    static final String AOCX = SAMPLE + "sample.aocx";
    static final String PROFILE = SAMPLE + "profile.mon";
    /**
     * A second sample in which two kernels come from one source file.
     */
    static final String PAIR = "src/test/resources/pair/";

    @Test
    public void commandModePrintsTheReport() {
        // With --command the report goes to System.out, which capture turns into a string.
        String out = capture(() -> NewJFrame.main(new String[] { AOCX, PROFILE, "--command" }), false);
        assertTrue(out, out.startsWith("FILE:device/vadd.cl\nFILE:device/scale.cl\nDEVICE:0, KERNEL:vadd, FMAX:200.0\n"));
        // contains only shows that a CYCLES line with these values exists: vadd's first launch and
        // scale's second.
        assertTrue(out.contains("DEVICE:0, KERNEL:vadd, CYCLES:100000\n"));
        assertTrue(out.contains("DEVICE:0, KERNEL:scale, CYCLES:50000\n"));
        // a: 24000 stalls and 100000 valids over 240000 cycles, 4-byte valids and 610000 bytes in 1.2 ms;
        // b: 110000 requests of 90000 valids, so its efficiency is 366.7 / 416.7 MB/s.
        assertTrue(out, out.contains(
            "5.0\t__global{DDR},read\t10.0%\t41.7%\t508.4MB/s, 65.58%Efficiency\t\n" +
            "5.1\t__global{DDR},read\t15.0%\t37.5%\t416.7MB/s, 88.00%Efficiency\t\n" +
            "(25.0)(10.0)\t(0.0)(20.0)\n" +
            "6\t(__global{DDR},write)\t(2.0%)\t(39.6%)\t(333.4MB/s, 94.99%Efficiency)\t(0.0)\t(0.0)\n"));
        // 130000 accesses of 64 bytes in 1.2 ms; 30000 writes in 4000 bursts, 100000 reads in 12000.
        assertTrue(out, out.contains("BANK:vadd_DDR\tBW:6933.4\tWBURST:7.5\tRBURST:8.333333\nBANK:scale_DDR\n"));
    }

    @Test
    public void windowShowsBoardSourceAndKernels() {
        NewJFrame frame = open();
        // Two fixed tabs, then one per kernel in the order the report lists them.
        assertEquals(Arrays.asList("Source Code", "Kernel Execution", "vadd", "scale"), tabTitles(frame));
        // The first text pane holds the board details.
        String info = find(frame, JTextPane.class).get(0).getText();
        assertTrue(info.contains("sample_board") && info.contains("25600 MB/s"));

        JTable source = sourceTable(frame);
        assertEquals("  float sum = a[i] + b[i];", source.getValueAt(4, 1));
        // A line with several units shows unit 0 with an index prefix.
        assertEquals("0: __global{DDR},read", source.getValueAt(4, 2));
        assertEquals("0: 10.0%", source.getValueAt(4, 3));
        // The bandwidth cell of such a line is edited through a combo box with one entry per unit;
        // entry 1 is load b.
        JComboBox<?> units = (JComboBox<?>)((DefaultCellEditor)source.getCellEditor(4, 5)).getComponent();
        assertEquals(2, units.getItemCount());
        assertEquals("1: 416.7MB/s, 88.00%Efficiency", units.getItemAt(1));
        assertEquals("(2.0%)", source.getValueAt(5, 3));

        // 15.0% is the worst unit stall, which is b's, and 8.3 is the 8.333333 average read burst
        // rounded.
        assertRows(kernelTable(frame, "vadd"),
            "Worse Case Stall (__global) %", "15.0%", "0%",
            "Kernel Clock Frequency", "200 MHz", "na",
            "Global BW (DDR)", "6933.4 MB/s", "12800 MB/s",
            "     Average Write Burst", "7.5", "16",
            "     Average Read Burst", "8.3", "16");
    }

    @Test
    public void choosingAFileShowsItsSourceAndStatistics() {
        NewJFrame frame = open();
        // The file list is the only two-column table; row 1 is scale.cl, the second file listed.
        JTable files = find(frame, JTable.class).stream().filter(t -> t.getColumnCount() == 2).findFirst().get();
        files.setRowSelectionInterval(1, 1);

        JTable source = sourceTable(frame);
        assertEquals("Source: scale.cl", source.getColumnModel().getColumn(1).getHeaderValue());
        // Eight rows, one per line of scale.cl.
        assertEquals(8, source.getRowCount());
        // 2000 stalls and 32000 valids over 80000 cycles; local memory shows no bandwidth.
        assertEquals(Arrays.asList("  tmp[get_local_id(0)] = k;", "(__local,write)", "(2.5%)", "(40.0%)", "(--)"),
                     Arrays.asList(source.getValueAt(4, 1), source.getValueAt(4, 2), source.getValueAt(4, 3),
                                   source.getValueAt(4, 4), source.getValueAt(4, 5)));
        // Only local memory is used, so the table has no global stall or bandwidth rows.
        assertRows(kernelTable(frame, "scale"),
            "Worse Case Stall (__local) %", "2.5%", "0%",
            "Kernel Clock Frequency", "200 MHz", "na");
    }

    @Test
    public void kernelsSharingAFileEachGetTheirStatistics() {
        // pair.cl holds fill and copy, and fill's units stall more than copy's; the two DDR
        // interfaces disagree on maxburst, so fill's 20001 writes of 64 bytes in 0.5 ms show no bursts.
        NewJFrame frame = new NewJFrame(PAIR + "pair.aocx", PAIR + "profile.mon", true, null, -1, -1);
        // 2560.2 is 20001 writes times 64 bytes, 1280064 bytes over 0.5 ms, which is 2560.128 MB/s
        // shown rounded up.
        assertRows(kernelTable(frame, "fill"),
            "Worse Case Stall (__local) %", "8.0%", "0%",
            "Worse Case Stall (__global) %", "6.0%", "0%",
            "Kernel Clock Frequency", "200 MHz", "na",
            "Global BW (DDR:bank1 write-only)", "2560.2 MB/s", "12800 MB/s");
        // copy gets no Global BW row.
        assertRows(kernelTable(frame, "copy"),
            "Worse Case Stall (__local) %", "3.0%", "0%",
            "Worse Case Stall (__global) %", "2.0%", "0%",
            "Kernel Clock Frequency", "200 MHz", "na");
    }

    @Test
    public void doubleClickOnALaunchOpensItsOwnWindow() throws Exception {
        NewJFrame frame = open();
        JLabel bar = launchBars(frame).get(0);
        // On the event thread, where the window's own clicks arrive.
        SwingUtilities.invokeAndWait(() -> {
            for (MouseListener listener : bar.getMouseListeners()) {
                listener.mouseClicked(new MouseEvent(bar, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
            }
        });
        NewJFrame launch = null;
        // getFrames lists every frame made in this JVM, those from earlier tests included; the
        // last visible NewJFrame found is taken as the launch window.
        for (Frame other : Frame.getFrames()) {
            if (other instanceof NewJFrame && other.isVisible()) {
                launch = (NewJFrame)other;
            }
        }
        assertNotNull(launch);
        // Closed before its fields are read, so no window outlives the test.
        SwingUtilities.invokeAndWait(launch::dispose);
        assertEquals("vadd", launch.m_focus_kernel_name);
        // Sequence id 0 is vadd's first launch.
        assertEquals(Integer.valueOf(0), launch.m_focus_sequence_id);
        // A launch window has a tab for its own kernel only.
        assertEquals(Arrays.asList("Source Code", "Kernel Execution", "vadd"), tabTitles(launch));
        // The first launch alone: a stalls 9000 of 100000 cycles.
        assertEquals("0: 9.0%", sourceTable(launch).getValueAt(4, 3));
    }

    @Test
    public void wheelZoomsTheTimeline() {
        NewJFrame frame = open();
        // Width of vadd's first launch bar before zooming.
        int before = launchBars(frame).get(0).getPreferredSize().width;
        JPanel timeline = find(frame, JPanel.class).stream().filter(p -> p.getMouseWheelListeners().length > 0).findFirst().get();
        // One wheel notch, a unit scroll of amount 1 and rotation 1, passed straight to the
        // panel's listeners.
        for (MouseWheelListener listener : timeline.getMouseWheelListeners()) {
            listener.mouseWheelMoved(new MouseWheelEvent(timeline, MouseEvent.MOUSE_WHEEL, 0, 0, 1, 1, 0, false,
                                                         MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
        }
        // 500000 of 2600000 ns shown on 420, then 462 pixels.
        assertEquals(81, before);
        // 500000 / 2600000 times 420 is 80.8, shown as 81; times 462 it is 88.8, shown as 89.
        assertEquals(89, launchBars(frame).get(0).getPreferredSize().width);
    }

    @Test
    public void tooltipsExplainTheCells() {
        NewJFrame frame = open();
        JTable source = sourceTable(frame);
        // Unit 0 is load a, with a 25.0% cache hit rate; its activity tooltip carries two decimals
        // where the cell shows 41.7%.
        assertTrue(tip(source, 4, 2).contains("Cache Hits: 25.0%"));
        assertTrue(tip(source, 4, 4).contains("Activity: 41.70%"));
        assertTrue(tip(source, 4, 5).contains("Average Burst Size: 7.5<br> (Max Burst Size: 16)"));
        // The second unit of the line, as its combo entry selects it: b is a non-aligned load.
        source.setValueAt("1: __global{DDR},read", 4, 2);
        assertTrue(tip(source, 4, 2).contains("Cache Hits: 10.0%<br>Non-aligned Accesses: 20.0%"));
        // A single-unit stall cell's tooltip is just its text.
        assertEquals("(2.0%)", tip(source, 5, 3));

        JTableHeader header = source.getTableHeader();
        // Hovering just inside the bandwidth column's header sets the header's tooltip.
        Rectangle column = header.getHeaderRect(NewJFrame.SOURCE_PANEL_BW_COLUMN);
        for (MouseMotionListener listener : header.getMouseMotionListeners()) {
            listener.mouseMoved(new MouseEvent(header, MouseEvent.MOUSE_MOVED, 0, 0, column.x + 1, 1, 0, false));
        }
        assertEquals(NewJFrame.BW_DESC, header.getToolTipText());
    }

    @Test
    public void badArgumentsAreReported() throws Exception {
        // One argument is too few, and the usage line goes to System.err.
        assertEquals("Usage: aocl report file.aocx profile.mon\n", capture(() -> NewJFrame.main(new String[] { AOCX }), true));

        // The constructor calls System.exit on a file without the board section, so it runs in a child JVM.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                                           "gui.NewJFrame", PROFILE, PROFILE, "--command").redirectErrorStream(true).start();
        // The child runs the same java and class path with profile.mon given as the binary; its
        // error stream is merged into its output.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The output is drained before waitFor so a full pipe can't stall the child; read returns
        // -1 at end of stream, which ends the loop.
        for (int n; (n = child.getInputStream().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // The child is expected to exit with status 0 despite the error.
        assertEquals(0, child.waitFor());
        assertTrue(out.toString(), out.toString().contains("Incompatable AOCX file, board information not available"));
    }

    static NewJFrame open() {
        return new NewJFrame(AOCX, PROFILE, true, null, -1, -1);
    }

    static String capture(Runnable p_run, boolean p_err) {
        // The swapped stream is restored in finally, so a throwing run leaves System.out and
        // System.err as they were.
        PrintStream saved = p_err ? System.err : System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (p_err) System.setErr(new PrintStream(out, true)); else System.setOut(new PrintStream(out, true));
        try {
            p_run.run();
        } finally {
            if (p_err) System.setErr(saved); else System.setOut(saved);
        }
        return out.toString();
    }

    /**
     * Depth first, each component before its children, so get(0) is the first match in tree order.
     */
    static <T extends Component> List<T> find(Container p_root, Class<T> p_type) {
        List<T> found = new ArrayList<T>();
        for (Component child : p_root.getComponents()) {
            if (p_type.isInstance(child)) {
                found.add(p_type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container)child, p_type));
            }
        }
        return found;
    }

    static List<String> tabTitles(NewJFrame p_frame) {
        JTabbedPane tabs = find(p_frame, JTabbedPane.class).get(0);
        List<String> titles = new ArrayList<String>();
        for (int ii = 0; ii < tabs.getTabCount(); ++ii) {
            titles.add(tabs.getTitleAt(ii));
        }
        return titles;
    }

    static JTable sourceTable(NewJFrame p_frame) {
        return find(p_frame, JTable.class).stream().filter(t -> t.getColumnCount() == 6).findFirst().get();
    }

    static JTable kernelTable(NewJFrame p_frame, String p_kernel) {
        JTabbedPane tabs = find(p_frame, JTabbedPane.class).get(0);
        // The first table inside the kernel's tab.
        return find((Container)tabs.getComponentAt(tabs.indexOfTab(p_kernel)), JTable.class).get(0);
    }

    // The launch bars are the opaque labels of the Kernel Execution tab, in row order.
    static List<JLabel> launchBars(NewJFrame p_frame) {
        JTabbedPane tabs = find(p_frame, JTabbedPane.class).get(0);
        List<JLabel> bars = new ArrayList<JLabel>();
        for (JLabel label : find((Container)tabs.getComponentAt(tabs.indexOfTab("Kernel Execution")), JLabel.class)) {
            if (label.isOpaque()) {
                bars.add(label);
            }
        }
        return bars;
    }

    /**
     * Compares the first three columns of every row, so a missing or extra row fails too.
     */
    static void assertRows(JTable p_table, String... p_cells) {
        List<Object> cells = new ArrayList<Object>();
        for (int row = 0; row < p_table.getRowCount(); ++row) {
            for (int col = 0; col < 3; ++col) {
                cells.add(p_table.getValueAt(row, col));
            }
        }
        assertEquals(Arrays.asList((Object[])p_cells), cells);
    }

    static String tip(JTable p_table, int p_row, int p_column) {
        // includeSpacing is true, so the rectangle covers the whole cell; the point sits one pixel
        // inside it.
        Rectangle cell = p_table.getCellRect(p_row, p_column, true);
        Point at = new Point(cell.x + 1, cell.y + 1);
        return p_table.getToolTipText(new MouseEvent(p_table, MouseEvent.MOUSE_MOVED, 0, 0, at.x, at.y, 0, false));
    }
}
