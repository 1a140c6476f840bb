/*
 * Reads a compiled kernel binary's named sections through Loader, together with a comma-separated
 * profile log, and turns them into per-source-line and per-kernel performance figures. In GUI mode
 * it shows them in a window with three parts: an annotated source table, one statistics tab per
 * kernel, and a zoomable timeline of launches. With --command it prints the same figures to
 * standard output instead. The constructor runs a fixed sequence in which each step reads fields
 * filled by the steps before it: build the widgets, parse the board XML, the profiler XML and the
 * clock report, list the files, index the instructions, read the profile log, create the kernel
 * tabs, fill the source table, and draw the timeline. Most shared state lives in HashMap fields
 * keyed by kernel name or by 1-based source line. Double-clicking a kernel bar opens a second
 * frame restricted to that single launch.
 */
package gui;

import elf.Entity;
import elf.Loader;
import elf.Section;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@SuppressWarnings({"serial"})
public class NewJFrame extends javax.swing.JFrame {
  // Names of the sections looked for in the loaded binary. file_name_elf_section is a regular
  // expression whose group captures a file index, so a section named ".acl.file.3" stores its text
  // as the full path of file 3 in m_file_list.
  public final String board_elf_section = ".acl.board_spec.xml";
  public final String opt_rpt_elf_section = ".acl.opt.rpt.xml";
  public final String profiler_elf_section = ".acl.profiler.xml";
  // The source text of file i sits in the section named by this prefix plus "." plus i. The
  // constructor also accepts the bare prefix as the first file's source.
  public final String kernel_source_elf_section_prefix = ".acl.source";
  public final String nfiles_elf_section = ".acl.nfiles";
  public final String file_name_elf_section = ".acl.file.(\\d+)";
  public final String quartus_report_elf_section = ".acl.quartus_report";
  // XML tags in the board specification section.
  public final String board_name_xml_tag = "name";
  // Despite the _xml_tag suffix, these names are mostly read as attributes with getAttribute: the
  // board name on the root element, and name/max_bandwidth on each global memory element. maxburst
  // and width are read from each interface element; only "port" is matched as an element tag.
  public final String global_mem_xml_tag = "global_mem";
  public final String global_mem_name_xml_tag = "name";
  public final String max_bandwidth_xml_tag = "max_bandwidth";
  public final String interface_xml_tag = "interface";
  public final String maxburst_xml_tag = "maxburst";
  public final String interface_name_xml_tag = "name";
  public final String interface_port_xml_tag = "port";
  public final String interface_width_xml_tag = "width";

  /** Profile column name in load/store unit module */
  public final String load_store_module = "lsu_top";

  /** Profile attribute names */
  public final String addrspace_global = "__global";
  // Compared with the memory-type field of an instruction's ';'-separated attribute string to
  // split global from local memory accesses.
  public final String addrspace_local = "__local";

  // Channels write and read module names
  public final String write_channel = "st_write";
  // Instructions with either of these module names are shown as "(channel,read)" or
  // "(channel,write)", and their bandwidth is the raw access-rate bandwidth rather than the
  // module's own byte count.
  public final String read_channel = "st_read";

  /** Profile category (x) without contributing events - N/A */
  public final String na_field = "(--)";
  /** Profile category (x) will events but don't have a valid interpretation - n/a */
  public final String napp_field = "(na)";

  // Load/store LSU module types (static LSU)

  // Burst-Non-Aligned : good for accesses that can't be analyzed as being always aligned at compile-time
  public final String BURST_NON_ALIGNED = "BURST-NON-ALIGNED";
  // Burst-Coalesced : high latency penalty, good bandwidth efficiency for burst accesses analyzed at compile-time to be always aligned
  public final String BURST_COALESCED = "BURST-COALESCED";
  // Semi-Streaming : hybrid between a streaming and a burst coalesced; lower latency than bust coalesced, higher bandwidth efficiency than streaming
  public final String SEMI_STREAMING = "SEMI-STREAMING";

  // Thread ID offset to make them human readable
  public final int HOST_ID_OFFSET = 1;

  //Memory transfer
  public final String mem_transfer = ".mem_transfer";
  // Pseudo kernel names used as keys in ExecutionTimes for memory traffic; the timeline replaces
  // each with its heading. Entries under reprogram are left out of the time range.
  public final String mem_transfer_heading = "Memory Transfers";
  public final String reprogram = ".reprogram";
  public final String mem_mirror_from_device = ".mem_mirror_from_device";
  public final String mem_mirror_from_device_heading = "Memory Copy (from device)";
  public final String mem_mirror_to_device = ".mem_mirror_to_device";
  public final String mem_mirror_to_device_heading = "Memory Copy (to device)";

  // Kept after construction so the file-list selection listener can fetch another file's source
  // section on demand.
  private Entity m_elf_sections;
  // Focus fields: a null kernel name means every kernel is shown. A non-null name restricts
  // instructions, connections and log rows to that kernel, and log rows further to the device id
  // and the n-th matching launch given by the sequence id.
  public String m_focus_kernel_name;
  public Integer m_focus_device_id;
  public Integer m_focus_sequence_id;
  // The differnet files the kernel was created from.
  private HashMap<Integer, String> m_file_list;

  // Base GUI definitions. Need to be cautious when generating this in netbeans,
  // or there might be incompatabilities between the UI elements in netbeans and
  // the underlying base widget.
  private javax.swing.JScrollPane jInfoScrollPane;
  // The information pane shows the board name and the per-memory maximum bandwidth as an HTML
  // table written by parseBoardXmlFile.
  private javax.swing.JTextPane jInformationPane;
  private javax.swing.JTabbedPane jMainTab;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel1Top;
  private javax.swing.JPanel jSourceCode;
  private javax.swing.JScrollPane jSourceCodeScrollPanel;
  private javax.swing.JScrollPane jFileListScrollPanel;
  private javax.swing.JScrollPane jExeScrollPanel;
  private javax.swing.JTable jSourceCodeTable;
  private javax.swing.JTable jFileListTable;
  // Three maps, one entry per kernel name in m_kernel_names, built together by
  // createAggregatePanels; m_kernel_stats tables are filled by populateTable.
  private HashMap<String, javax.swing.JPanel> m_kernel_panels;
  private HashMap<String, javax.swing.JScrollPane> m_kernel_scroll_panes;
  private HashMap<String, javax.swing.JTable> m_kernel_stats;

  // XML document
  private Document dom;
  // Instructions keyed by moduleKey(name, function), so CONNECTION elements in parseDocument can
  // attach port tags to the right instruction.
  private HashMap<String, ModuleInst> m_module_inst_map;
  // m_kernel_module_insts stores, for each kernel, an ArrayList of all the instructions in that kernel.
  private HashMap<String, List<ModuleInst>> m_kernel_module_insts;
  // Kernel names in first-seen order from the profiler XML, later trimmed by parseCsv to kernels
  // that appear in the log. The order of this list sets the order of the tabs and the timeline
  // rows.
  private ArrayList<String> m_kernel_names;
  private ArrayList<ModuleInst> m_module_insts;
  // Per-line display maps, keyed by 1-based source line. Each value concatenates one "(...)" group
  // per instruction on that line, in instruction order, so createCombo can later split them on
  // ")(" into matching entries.
  private HashMap<Integer, String> m_displayed_stall_percentages;
  private HashMap<Integer, String> m_displayed_bandwidth;
  private HashMap<Integer, String> m_displayed_attributes;
  private HashMap<Integer, String> m_displayed_occupancy;
  private HashMap<Integer, String> m_displayed_activity;
  // Per-line lists of CollectedData, appended in the same order as the "(...)" groups above, so
  // group i of a cell and entry i of this list describe the same instruction.
  private HashMap<Integer, ArrayList <CollectedData>> m_displayed_tool_tip_values;

  // Summed kernel execution time in nanoseconds across all launches, computed from cycle counts
  // and the clock; it is the time denominator of every bandwidth figure.
  private HashMap<String, Long> m_kernel_time;
  ExecutionTimes m_execution_times;
  private HashSet<Integer> m_device_ids;
  // Kernel clock in MHz taken from the report section; it is 0 when the report has no match.
  private java.lang.Float m_aocx_clock_fmax;

  // Set to false by the constructor; when true, section contents and per-kernel progress are
  // echoed to standard output.
  private boolean m_verbose;
  private boolean m_display_gui;

  // Execution panel width
  private int m_execution_panel_width;
  private String m_board_name;
  // Board maximum bandwidth in MB/s per global memory name; its key set drives both the per-memory
  // rows and the zero-filled measured map.
  private HashMap<String, Long> m_max_bandwidth;
  // Statistics
  private HashMap<String, HashMap<String, Float>> m_measured_bandwidth;
  // Worst-stall load/store instruction per kernel for local and global memory, and the
  // function-wrapper instruction per kernel whose counters feed the external-memory rows.
  private HashMap<String, ModuleInst> m_wc_stall_local_mem;
  private HashMap<String, ModuleInst> m_wc_stall_global_mem;
  private HashMap<String, ModuleInst> m_ext_mem_count_values;
  // One maximum burst per global memory; the entry is dropped when interfaces of the same memory
  // disagree, which hides the burst rows and the burst tooltip for that memory.
  private HashMap<String, Integer> m_max_burst_size;
  // Parallel lists with one entry per interface in document order: index jj gives that interface's
  // width in bits and its port count.
  private HashMap<String, ArrayList<Integer> > m_interface_width;
  private HashMap<String, ArrayList<Integer> > m_num_ports;

  private final String m_aocx_file_name;
  private final String m_profile_mon_file_name;
  private java.util.ArrayList<javax.swing.JLabel> m_kernel_name_labels;
  private java.util.ArrayList<javax.swing.JLabel> m_resizeable_labels;
  private javax.swing.JPanel m_execution_stats_panel;
  // Combo-box editors keyed by 0-based table row, four per row in the order attributes, stall,
  // occupancy, bandwidth; rows are present only when a line holds more than one instruction.
  public HashMap< Integer, ArrayList<javax.swing.DefaultCellEditor> > m_cell_editors;
  // End times carried over between log rows that share a kernel, device and start-time string; see
  // getStartTime.
  public HashMap<String, Long> m_last_start_times;


  /** Creates new form NewJFrame */
  public NewJFrame(String aocx_file_name, String profile_mon_file_name, boolean display_gui, String focus_kernel_name, Integer focus_device_id, Integer focus_sequence_id) {
    // Only the first file's source is read here; the other sources are fetched when a row of the
    // file table is selected.
    m_focus_kernel_name = focus_kernel_name;
    m_focus_device_id = focus_device_id;
    m_focus_sequence_id = focus_sequence_id;
    m_verbose = false;

    // The file names.
    m_aocx_file_name = aocx_file_name;
    m_profile_mon_file_name = profile_mon_file_name;

    m_display_gui = display_gui;
    m_execution_panel_width = BASE_WIDTH;

    // Loading the content of the AOCX file.
    Loader loader = new Loader();

    // Each stream stays null when its section is absent; the checks after initComponents end the
    // process for any missing required section.
    ByteArrayInputStream opt_rpt_stream = null;
    ByteArrayInputStream board_spec_stream = null;
    ByteArrayInputStream profiler_stream = null;
    ByteArrayInputStream source_stream = null;
    // Defaults to one file when the binary has no file-count section.
    Integer nfiles = 1;
    String quartus_report = null;

    m_file_list = new HashMap<Integer, String>();

    m_elf_sections = loader.load(m_aocx_file_name);
    // Initialing the different sections of the AOCX file.
    int index = 0;
    // Only the first file's source section is matched during this scan.
    String file_name_section = kernel_source_elf_section_prefix + "." + index;
    for (int ll = 0; ll < m_elf_sections.getSectionCount(); ++ll) {
      Section sect = m_elf_sections.getSection(ll);
      if (m_verbose) {
	System.out.println(sect.name);
      }
      // Sections without a name are skipped so the equals calls below never run on null.
      if (sect.name == null) continue;
      if (sect.name.equals(board_elf_section)) {
	board_spec_stream = new ByteArrayInputStream(sect.data);
	if (m_verbose) {
	  for (int ii = 0; ii < sect.data.length; ++ii) {
	    System.out.print((char)sect.data[ii]);
	  }
	}
      } else if (sect.name.equals(file_name_section) ||
		 sect.name.equals(kernel_source_elf_section_prefix)) {
	source_stream = new ByteArrayInputStream(sect.data);
	if (m_verbose) {
	  for (int ii = 0; ii < sect.data.length; ++ii) {
	    System.out.print((char)sect.data[ii]);
	  }
	}
      } else if (sect.name.equals(opt_rpt_elf_section)) {
	opt_rpt_stream = new ByteArrayInputStream(sect.data);
	if (m_verbose) {
	  for (int ii = 0; ii < sect.data.length; ++ii) {
	    System.out.print((char)sect.data[ii]);
	  }
	}
      } else if (sect.name.equals(profiler_elf_section)) {
	profiler_stream = new ByteArrayInputStream(sect.data);
	if (m_verbose) {
	  for (int ii = 0; ii < sect.data.length; ++ii) {
	    System.out.print((char)sect.data[ii]);
	  }
	}
      } else if (sect.name.equals(quartus_report_elf_section)) {
	quartus_report = new String(sect.data);
	if (m_verbose) {
	  System.out.println(quartus_report);
	}
      } else if (sect.name.equals(nfiles_elf_section)) {
	// The file-count section holds the count as text; non-numeric text throws
	// NumberFormatException out of the constructor.
	nfiles = new Integer(new String(sect.data));
      } else if (sect.name.matches(file_name_elf_section)) {
	  // The captured digits become the key for the path, e.g. ".acl.file.12" stores its text under
	  // 12; names with no captured digits are ignored.
	  Pattern regex = Pattern.compile(file_name_elf_section);
	  Matcher matcher = regex.matcher(sect.name);
	  Integer file_index = null;
	  if (matcher.find()) {
	    if (matcher.groupCount() == 1 && matcher.group(1).length() > 0) {
	      file_index = Integer.parseInt(matcher.group(1));
	    }
	  }
	  if (file_index != null)
	    m_file_list.put(file_index, new String(sect.data));
	} //end if
      }

    // Must run first: parseBoardXmlFile writes into jInformationPane and parseFileInfo into
    // jFileListTable, and the column setup below needs both tables.
    initComponents(nfiles); // these are basic swing components, which will be used to put presentable info to the user
    TableColumn column = jSourceCodeTable.getColumnModel().getColumn(SOURCE_PANEL_CODE_COLUMN);
    TableColumn file_column = jFileListTable.getColumnModel().getColumn(1);
    column.setPreferredWidth(600);
    file_column.setPreferredWidth(600);
    setSize(1000, 1000);

    // Set some properties of the source code table
    jSourceCodeTable.setCellSelectionEnabled(true);
    jSourceCodeTable.setBorder(new MatteBorder(0,1,0,1, java.awt.Color.BLACK));
    jSourceCodeTable.setShowGrid(true);
    jSourceCodeTable.setShowHorizontalLines(false);
    jSourceCodeTable.setShowVerticalLines(true);

    // Set some properties of the file list table
    jFileListTable.setCellSelectionEnabled(true);
    jFileListTable.setBorder(new MatteBorder(0,1,0,1, java.awt.Color.BLACK));
    jFileListTable.setShowGrid(true);
    jFileListTable.setShowHorizontalLines(false);
    jFileListTable.setShowVerticalLines(true);

    m_max_burst_size = new HashMap<String, Integer>();
    m_interface_width = new HashMap<String, ArrayList<Integer> >();
    m_num_ports = new HashMap<String, ArrayList<Integer> >();
    m_max_bandwidth = new HashMap<String, Long>();
    m_last_start_times = new HashMap<String, Long>();

    // A missing board, source, profiler or report section prints a message and ends the process
    // with status 0 before any parser runs, so the parsers below never receive null.
    if (board_spec_stream == null) {
      System.out.println("Incompatable AOCX file, board information not available");
      System.out.println(" Please regenerate your AOCX file with profile information by adding --profile flag to aoc compile.");
      System.exit(0);
    }
    if (source_stream == null) {
      System.out.println("Incompatable AOCX file, source code information not available");
      System.out.println(" Please regenerate your AOCX file with profile information by adding --profile flag to aoc compile.");
      System.exit(0);
    }
    if (profiler_stream == null) {
      System.out.println("Incompatable AOCX file, profile information not available");
      System.out.println(" Please regenerate your AOCX file with profile information by adding --profile flag to aoc compile.");
      System.exit(0);
    }
    if (quartus_report == null) {
      System.out.println("Incompatable AOCX file, quartus report information not available");
      System.out.println(" Please regenerate your AOCX file with latest version of the aoc compiler.");
      System.exit(0);
    }

    if (board_spec_stream != null) {
	  parseBoardXmlFile(board_spec_stream);
    }
    // The parse calls must keep this order: parseDocument needs dom from parseProfilerXmlFile and
    // m_max_bandwidth from parseBoardXmlFile, and readProfileMon needs the clock from the report
    // and the instruction lists from parseDocument.
    parseProfilerXmlFile(profiler_stream);
    parseQuartusReportFile(quartus_report);
    parseFileInfo(nfiles);
    parseDocument();
    // Order of the table.
    readProfileMon(index, true);

    // Creating the panels for the individual kernels.
    createAggregatePanels();

    // Initially populate source code panel
    populateTable(source_stream, index);
    // Initially populated execution panel
    populateExecutionTab();

    //add listener to the select file for source code display
    ListSelectionModel cellSelectionModel = jFileListTable.getSelectionModel();
    // The selected row number is used directly as the file index, so selecting row r loads the
    // section named prefix.r.
    cellSelectionModel.addListSelectionListener(
        new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent event) {
              ListSelectionModel lsm = (ListSelectionModel) event.getSource();
              // Ignores intermediate events while the selection is still changing, so a single
              // click reloads the table once.
              if (lsm.getValueIsAdjusting()) { return; }
              int min_index = lsm.getMinSelectionIndex();
              ByteArrayInputStream source_stream = null;
              String lookup = kernel_source_elf_section_prefix + "." +  min_index;
              for (int ll = 0; ll < m_elf_sections.getSectionCount(); ++ll) {
                Section sect = m_elf_sections.getSection(ll);
                if (sect.name == null) continue;
                if (sect.name.equals(lookup)) {
                  source_stream = new ByteArrayInputStream(sect.data);
                }
              }
              // We have a valid file index.
              if (source_stream != null) {
                // Rebuilds the per-line maps for the chosen file without recomputing kernel times
                // (false), then redraws the source table from those maps.
                readProfileMon(min_index, false);
                populateTable(source_stream, min_index);
              }
            }
        }
    );

    this.setTitle("Altera Dynamic Profiler for OpenCL");
    // Replaces EXIT_ON_CLOSE set in initComponents, so closing any frame, including focused frames
    // opened by a double-click, only disposes that window. Callers make the frame visible
    // afterwards with setVisible(true).
    setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
    dispose();
  }

  private boolean isExtWrapper(String function_name, String module_name) {
        // True when the module is the kernel's function wrapper, e.g. function "vadd" with module
        // "vadd_function_wrapper"; readProfileMon keeps such instructions for the external-memory
        // rows.
        return module_name.equals(function_name + "_function_wrapper");
  }

  /**
   * Utility: return the value of the prefix integer of a string like <int>:<string>
   *
   * @param s - input string
   * @return value of prefix integer, or 0 if there isn't one
   */
  private int parseIndex(String s) {
    // Example: "2: (__global,read)" gives 2. A value with no integer before the first ':' (such as
    // "(__global{x},read)"), a negative prefix, or a parse failure all give 0, so tooltips fall
    // back to the first entry.
    String[] temp = s.split(":");
    if (temp.length == 0) {
      return 0;
    }
    try {
    	int ret = Integer.parseInt(temp[0]);
    	if (ret >= 0) {
    		return ret;
    	}
    	else return 0;
    }
    catch (Exception e) {
    	return 0;
    }
  }

  // Keeps the parser from resolving external entities and DTDs.
  private static void disableExternalEntities(DocumentBuilderFactory dbf) {
    // If setting a feature throws, the stack trace is printed and any features after it in this
    // block are not set; the factory is still used.
    try {
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (ParserConfigurationException pce) {
      pce.printStackTrace();
    }
  }

  /**
   * Parsing the board specification XML file in the AOCX file. These information are needed for various computation later on.
   */
  private void parseBoardXmlFile(ByteArrayInputStream stream) {
    // Now use the DocumentBuilder to get the DOM of the XML file.
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Hardens the parser before any document is built from section data.
    disableExternalEntities(dbf);
    Element doc = null;
    try {
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc1 = db.parse(stream);
      doc = doc1.getDocumentElement();
    } catch (ParserConfigurationException pce) {
      pce.printStackTrace();
    } catch (SAXException se) {
      se.printStackTrace();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    // The board name is the root element's name attribute and is shown in the information pane.
    m_board_name = doc.getAttribute(board_name_xml_tag);
    // Putting in the board information.
    NodeList gmem_list = doc.getElementsByTagName(global_mem_xml_tag);
    HashSet<String> remove_set = new HashSet<String>();
    if (gmem_list != null && gmem_list.getLength() > 0) {
      for(int i = 0; i < gmem_list.getLength();i++) {
	//get the global mem element
	Element gmem = (Element)gmem_list.item(i);
	// max_bandwidth must parse as a long. A global memory element without a name attribute is
	// stored under ModuleInst.DFT_GLOBAL_MEM_NAME.
	String max_bandwidth = gmem.getAttribute(max_bandwidth_xml_tag);
	String global_mem_name = gmem.getAttribute(global_mem_name_xml_tag);
	if (global_mem_name.equals("")) {
	  global_mem_name = ModuleInst.DFT_GLOBAL_MEM_NAME;
	}
	m_max_bandwidth.put(global_mem_name, Long.parseLong(max_bandwidth));
	// The children include whitespace text nodes; the hasAttributes check below skips them and any
	// child element that has no attributes.
	NodeList interfaces_list = gmem_list.item(i).getChildNodes();
	// Traversing through the interfaces.
	if (interfaces_list != null && interfaces_list.getLength() > 0) {
	  for (int j = 0; j < interfaces_list.getLength(); ++j) {
	    if (!interfaces_list.item(j).hasAttributes()) {
	      continue;
	    }
	    // Need to check if there is a conflict in maxburst if there are other interfaces connected to the same global memory.
	    Element iface = (Element)interfaces_list.item(j);
	    // The first interface sets the memory's max burst; a later interface with a different
	    // value marks the memory for removal. Example: maxburst 16 and 16 keeps 16, while 16 and 8
	    // drops the entry.
	    if (m_max_burst_size.containsKey(global_mem_name)) {
	      if (!Integer.valueOf(iface.getAttribute(maxburst_xml_tag)).equals(m_max_burst_size.get(global_mem_name))) {
		remove_set.add(global_mem_name);
	      }
	    }
	    else {
	      m_max_burst_size.put(global_mem_name, Integer.valueOf(iface.getAttribute(maxburst_xml_tag)));
	    }
	    if (!m_interface_width.containsKey(global_mem_name)) {
	      m_interface_width.put(global_mem_name, new ArrayList<Integer>());
	    }
	    // Widths and port counts are appended together for each interface, keeping the two lists
	    // index-aligned for addExtMemoryStatistics.
	    m_interface_width.get(global_mem_name).add(Integer.valueOf(iface.getAttribute(interface_width_xml_tag)));

	    NodeList port_list = interfaces_list.item(j).getChildNodes();
	    int num_ports = 0;
	    // Counts only child elements tagged "port"; other child elements and text are ignored.
	    for (int k = 0; k < port_list.getLength(); ++k) {
	      Node item = port_list.item(k);
	      if (item instanceof Element) {
		Element port = (Element)item;
		if (port.getTagName().equals(interface_port_xml_tag)) {
		  ++num_ports;
		}
	      }
	    }
	    // If there are no ports explicity specified in the XML file, it is converted as one port.
	    if (num_ports == 0) {
	      ++num_ports;
	    }
	    if (!m_num_ports.containsKey(global_mem_name)) {
	      m_num_ports.put(global_mem_name, new ArrayList<Integer>());
	    }
	    m_num_ports.get(global_mem_name).add(num_ports);
	  }
	}
      }
    }
    // Conflict in the burst width.
    for (String elem : remove_set) {
      m_max_burst_size.remove(elem);
    }

    String doc_text = "";

    jInformationPane.setContentType("text/html");
    jInformationPane.setEditable(false);
    // Inline CSS styles the two-column table; one row follows for the board and one for each
    // global memory's maximum bandwidth.
    doc_text = "<html><style type=\"text/css\">" +
      ".tftable {font-size:10px;color:#333333;width:100%;border-width: 1px;border-color: #729ea5;border-collapse: collapse;}" +
      ".tftable th {font-size:10px;background-color:#acc8cc;border-width: 1px;padding: 8px;border-style: solid;border-color: #729ea5;text-align:left;}" +
      ".tftable tr {background-color:#d4e3e5;}" +
      ".tftable td {font-size:10px;border-width: 1px;padding: 8px;border-style: solid;border-color: #729ea5;}" +
      ".tftable tr:hover {background-color:#ffffff;}" +
      "</style>" +
      "<table class=\"tftable\" border=\"1\">" +
      "<tr><th>Parameter</th><th>Value</th></tr>" +
      "<tr><td>Board</td><td>" + m_board_name + "</td></tr>";

    for (java.util.Map.Entry<String, Long> entry : m_max_bandwidth.entrySet()) {
      doc_text += "<tr><td>Global Memory BW (" + entry.getKey() + ")</td><td>" + entry.getValue() + " MB/s</td></tr>";
    }
    doc_text += "</table></html>";
    jInformationPane.setText(doc_text);
  }

  /**
   * Parsing the XML file from the profiler section. - this is the XML file listing the different modules containing instruction.
   */
  private void parseProfilerXmlFile(ByteArrayInputStream stream) {
    // Now use the DocumentBuilder to get the DOM of the XML file.
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    disableExternalEntities(dbf);
    try {
      DocumentBuilder db = dbf.newDocumentBuilder();
      // On a parse failure the trace is printed and dom stays unset, and parseDocument reads it
      // next.
      dom = db.parse(stream);
    } catch (ParserConfigurationException pce) {
      pce.printStackTrace();
    } catch (SAXException se) {
      se.printStackTrace();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }

  private void parseQuartusReportFile(String quartus_report) {
    // The group allows digits, one optional character of any kind, then more digits, e.g. "Actual
    // clock freq: 250.5" gives 250.5 MHz. Only the first match is used.
    Pattern regex = Pattern.compile("Actual clock freq: ([0-9]+.?[0-9]*)");
    Matcher matcher = regex.matcher(quartus_report);
    if (matcher.find()) {
      m_aocx_clock_fmax = Float.valueOf(matcher.group(1));
    } else {
      m_aocx_clock_fmax = 0f;
    }
    if (m_verbose) {
      System.out.println("Parsed fmax is " + Float.toString(m_aocx_clock_fmax));
    }
  }

  private void parseFileInfo(Integer nfiles) {
    // Rows are added for indices 0 to nfiles-1 that have a stored path, showing the part after the
    // last separator and the full path, e.g. "/src/k.cl" becomes "k.cl".
    DefaultTableModel dtm = (DefaultTableModel) jFileListTable.getModel();
    dtm.setRowCount(0);
    for (int ii = 0; ii < nfiles.intValue(); ++ii) {
      if (m_file_list.containsKey(new Integer(ii))) {
	String full_name = m_file_list.get(new Integer(ii));
	String name = full_name.substring(full_name.lastIndexOf(File.separator) + 1);
	dtm.addRow(new Object[]{name, full_name});
	// In command mode each known file is also printed as a FILE: line before the per-line output.
	if (!m_display_gui) { System.out.println("FILE:" + full_name); }
      }
    }
  }

  private ModuleInst getModuleInst(Element eElement) {

    // Only the first DEBUG child gives the source position. Without one the line and column are 0
    // and the file name is empty, and readProfileMon then treats the instruction as belonging to
    // whichever file is shown.
    String name = eElement.getAttribute("name");
    String attribute = eElement.getAttribute("attribute");
    String function = eElement.getAttribute("function");
    String module = eElement.getAttribute("module");
    String line = "0";
    String file_name = "";
    String column = "0";
    NodeList debug_list = eElement.getElementsByTagName("DEBUG");
    if (debug_list != null && debug_list.getLength() > 0) {
      Element debug = (Element)debug_list.item(0);
      line = debug.getAttribute("line");
      file_name = debug.getAttribute("file");
      column = debug.getAttribute("column");
    }
    // line and column must be integers; an empty attribute on a DEBUG element throws
    // NumberFormatException.
    return new ModuleInst(name, module, function, attribute, Integer.parseInt(line), Integer.parseInt(column), file_name);
  }

  /**
   * Constructing the in-core data structure for the XML file with the module marked with IDs.
   */
  private void parseDocument() {
    // Rebuilds all instruction indexes from scratch; every MODULEINST element becomes one
    // ModuleInst, unless the focus kernel filter rejects it.
    Element doc = dom.getDocumentElement();
    m_module_inst_map = new HashMap<String, ModuleInst>();
    m_kernel_module_insts = new HashMap<String, List<ModuleInst>>();
    m_kernel_names = new ArrayList<String>();
    m_module_insts = new ArrayList<ModuleInst>();

    // Putting in the MODULEINST.
    NodeList module_list = doc.getElementsByTagName("MODULEINST");
    if (module_list != null && module_list.getLength() > 0) {
      for(int i = 0; i < module_list.getLength();i++) {
	ModuleInst inst = getModuleInst((Element)module_list.item(i));
	if (m_focus_kernel_name == null ||  m_focus_kernel_name.equals(inst.getFunction())) {
	  m_module_inst_map.put(moduleKey(inst.getName(), inst.getFunction()), inst);
	  // A kernel's name is added to m_kernel_names only when its first instruction is seen, so the
	  // list is in document order with no duplicates.
	  if (!m_kernel_module_insts.containsKey(inst.getFunction())) {
	    m_kernel_module_insts.put(inst.getFunction(), new ArrayList<ModuleInst>());
	    m_kernel_names.add(inst.getFunction());
	  }
	  m_kernel_module_insts.get(inst.getFunction()).add(inst);
  	  m_module_insts.add(inst);
	}
      }
    }
    // Putting in the different connections.
    HashMap<String, Integer> connect_id_map = new HashMap<String, Integer>();
    NodeList conn_list = doc.getElementsByTagName("CONNECTION");
    if (conn_list != null && conn_list.getLength() > 0) {
      for(int i = 0; i < conn_list.getLength();i++) {

	Element conn_elem = (Element)conn_list.item(i);
	// The owning function is the name attribute of the connection's grandparent element; when that
	// is empty, the connection's own function attribute is used instead.
	Element module = (Element)conn_elem.getParentNode().getParentNode();
	String function = module.getAttribute("name");
	String inst = conn_elem.getAttribute("moduleinst");
	String connect_name = conn_elem.getAttribute("port_tag");
	String id_str = conn_elem.getAttribute("id");


	if (function.equals("")) {
	  function = conn_elem.getAttribute("function");
	}

	// Only adding information for the appropriate function.
	if (m_focus_kernel_name != null && !m_focus_kernel_name.equals(function)) {
	  continue;
	}

	// Storing the IDs associated with the different tags.
	int ii = 0;
	if (connect_id_map.containsKey(function)) {
	  connect_id_map.put(function, new Integer(connect_id_map.get(function).intValue() + 1));
	  ii = connect_id_map.get(function).intValue();
	} else {
	  ii = ModuleInst.PORT_TAG_OFFSET;
	  connect_id_map.put(function, new Integer(ii));
	}
	// Now we have to parse the entries.
        int id = 0;
	try {
	  id = Integer.parseInt(id_str) + ModuleInst.PORT_TAG_OFFSET;
	} catch (NumberFormatException ex) {
	  id = ii;
	}
	// Connections whose instance was filtered out or never declared are dropped silently.
	if (m_module_inst_map.containsKey(moduleKey(inst, function))) {
	  m_module_inst_map.get(moduleKey(inst, function)).addPortTag(connect_name, id);
	}
      }
    }

    // Initing the other data structures.
    initKernelStructures();
  }

  /**
   * Initializing the modules and counters.
   */
  private void initKernelStructures() {
    // Every kernel gets an entry for every board memory set to 0; readProfileMon only adds to keys
    // that already exist, so a memory name missing from the board never gets a total.
    m_measured_bandwidth = new HashMap<String, HashMap<String, Float> >();
    for (int ii = 0; ii < m_kernel_names.size(); ++ii) {
      String kernel_name = m_kernel_names.get(ii);
      HashMap<String, Float> new_map = new HashMap<String, Float>();
      m_measured_bandwidth.put(kernel_name, new_map);
      for (String global_name : m_max_bandwidth.keySet()) {
	new_map.put(global_name, new Float(0));
      }
    }
    return;
  }

  private void addExtMemoryStatistics(javax.swing.table.DefaultTableModel table_model,
				      ModuleInst ext_mem_module) {
    // Rows are appended to the given kernel table: one clock row, then per memory, bank and port a
    // bandwidth row when there were accesses, and read/write burst rows when the memory has a max
    // burst above 1.
    float fmax = ext_mem_module.getFmax();
    DecimalFormat df = new DecimalFormat("#.#");
    table_model.addRow(new Object[]{"Kernel Clock Frequency", df.format(fmax) + " MHz", "na"});
    for (java.util.Map.Entry<String, Long> entry : m_max_bandwidth.entrySet()) {
      String global_memory_name = entry.getKey();
      ArrayList<Integer> iface_widths = m_interface_width.get(global_memory_name);
      ArrayList<Integer> num_ports = m_num_ports.get(global_memory_name);
      Integer max_burst = m_max_burst_size.get(global_memory_name);

      // Sum of width times port count over all interfaces of this memory, e.g. two interfaces of
      // 512 bits with one port each give 1024.
      int total_interface_width = 0;
      for (int jj = 0; jj < num_ports.size(); ++jj) {
	Integer int_width = iface_widths.get(jj);
	int num_port = num_ports.get(jj);
	total_interface_width += int_width * num_port;
      }

      // Computing the kernel access rate and the theoretical bandwidth limit.
      for (int jj = 0; jj < num_ports.size(); ++jj) {
	String kernel_name = ext_mem_module.getFunction();
	String header_line = "";
	int num_port = num_ports.get(jj);
	Integer int_width = iface_widths.get(jj);
	// The optimal rate is the smaller of two values: the clock rate times bytes per access, and
	// this interface's share of the board bandwidth. Example: 200 MHz and 512 bits give 12800
	// MB/s, and a 512/1024 share of 25600 MB/s is also 12800. A zero rate, which happens when the
	// clock is 0, is replaced by the share.
	float access_rate = fmax * int_width.intValue() / 8;
	float bandwidth_limit =
	  (float)(int_width.intValue()) / total_interface_width * entry.getValue();
	if (access_rate == 0 || access_rate > bandwidth_limit) {
	  access_rate = bandwidth_limit;
	}
	String bank_name = "";
	String port_name = "";
	// Bank and port suffixes appear only when there is more than one interface or more than one
	// port; the ':' separators become '_' in the label printed in command mode.
	for (int kk = 0; kk < num_port; ++kk) {
	  if (num_ports.size() > 1) {
	    bank_name = ":bank" + Integer.toString(jj + 1);
	  }
	  if (num_port > 1) {
	    port_name = ":port" + Integer.toString(kk);
	  }
	  kernel_name += bank_name + port_name + ":" + global_memory_name;
	  kernel_name = kernel_name.replaceAll(":", "_");
	  Long num_accesses = ext_mem_module.getNumExtReads(global_memory_name, jj, kk) +
	      ext_mem_module.getNumExtWrites(global_memory_name, jj, kk);
	  if (num_accesses > 0) {
	    String rd_wr_annotation = "";
	    // Bandwidth in MB/s with a single decimal after the dot
	    float bandwidth_value = (float)Math.ceil(((float)(num_accesses) * int_width.intValue() / 8) /
						     (m_kernel_time.get(ext_mem_module.getFunction()).longValue() * 1e-9f) / 1e5f) / 10.0f;
	    // The label notes "write-only" or "read-only" when one direction has no accesses on this
	    // bank and port.
	    if (ext_mem_module.getNumExtReads(global_memory_name, jj, kk) == 0) {
	      rd_wr_annotation = " write-only";
	    } else if (ext_mem_module.getNumExtWrites(global_memory_name, jj, kk) == 0) {
	      rd_wr_annotation = " read-only";
	    }
	    Object table_row[] = new Object[] {"Global BW (" + entry.getKey() + bank_name + port_name + rd_wr_annotation + ")",
						df.format(bandwidth_value) + " MB/s", df.format(access_rate) + " MB/s" };
	    header_line = header_line + "\tBW:" + bandwidth_value;
	    table_model.addRow(table_row);
	  }
	  // Burst averages are added only when the board gives this memory a single max burst above 1;
	  // that max burst fills the optimal column.
	  if (ext_mem_module.getNumExtWrites(global_memory_name, jj, kk) > 0 && max_burst != null && max_burst.intValue() > 1) {
	    // Average burst = words written / burst starts, e.g. 1000 writes over 125 burst starts
	    // gives 8.0, shown next to the board's max burst.
	    float average_write_burst = ((float)ext_mem_module.getNumExtWrites(global_memory_name, jj, kk) /
					 ext_mem_module.getNumExtWriteBurstStarts(global_memory_name, jj, kk));
	    Object table_row[] = new Object[] { "     Average Write Burst",
						df.format(average_write_burst),
						max_burst.toString() };
	    header_line = header_line + "\tWBURST:" + average_write_burst;
	    table_model.addRow(table_row);
	  }
	  if ((ext_mem_module.getNumExtReads(global_memory_name, jj, kk)) > 0 && max_burst != null && max_burst.intValue() > 1) {
	    float average_read_burst = ((float)ext_mem_module.getNumExtReads(global_memory_name, jj, kk) /
					ext_mem_module.getNumExtReadBurstStarts(global_memory_name, jj, kk));
	    Object table_row[] = new Object[] { "     Average Read Burst",
						df.format(average_read_burst),
						max_burst.toString() };
	    header_line = header_line + "\tRBURST:" + average_read_burst;
	    table_model.addRow(table_row);
	  }
	}
	// In command mode one BANK line per interface is printed, carrying the tab-separated BW,
	// WBURST and RBURST values gathered for its ports.
	if (!m_display_gui) {
	  System.out.println("BANK:" + kernel_name + header_line);
	}
      }
    }
  }
  
  private HashSet<String> parseCsv(boolean parse_kernel_time) {
      // Each log line is one launch, with fields at the ModuleInst index constants. The method
      // returns the names of kernels whose rows pass the focus filter. With parse_kernel_time
      // false it computes only that set and changes nothing else.
      HashSet<String> restricted_kernel_names = new HashSet<String>();
	  final String field_separator = ",";
	  BufferedReader br = null;
	  String line = "";

	  // Starts at -1 so the first row of the focus kernel on the focus device counts as sequence
	  // 0, the second as 1, and so on.
	  int total_seq_count = -1;
	  if (parse_kernel_time) {
		  m_kernel_time = new HashMap<String, Long>();
		  m_execution_times = new ExecutionTimes();
		  m_device_ids = new HashSet<Integer>();

	  }
	  try {
		  br = new BufferedReader(new FileReader(m_profile_mon_file_name));
		  while ((line = br.readLine()) != null) {
			  String [] cycles_row = line.split(field_separator);
			  String kernel_name = cycles_row[ModuleInst.KERNEL_NAME_PROFILE_INDEX];
			  Integer device_id = Integer.valueOf(cycles_row[ModuleInst.DEVICE_ID_PROFILE_INDEX]);

			  // Storing the device id.
			  if (parse_kernel_time) {
				  m_device_ids.add(device_id);
			  }

			  if(m_focus_kernel_name != null && m_focus_kernel_name.equals(kernel_name) &&
			  device_id == m_focus_device_id) {
				  total_seq_count++;
			  }

			  // Without a focus kernel every row passes. With one, only the row whose kernel,
			  // device and sequence count all match passes.
			  if(!(m_focus_kernel_name == null ||
			  (m_focus_kernel_name.equals(kernel_name) &&
			  device_id == m_focus_device_id &&
			  m_focus_sequence_id.intValue() == total_seq_count))) {
				  continue;
			  }
			  else {
				  restricted_kernel_names.add(kernel_name);
			  }

			  if (!parse_kernel_time) {
				  continue;
			  }
			  //Adding the max cycles to the module
			  if (m_verbose) {
				  System.out.println("Examining " + kernel_name);
			  }
			  Long host_start_time = Long.parseLong(cycles_row[ModuleInst.EXE_START_TIME_PROFILE_INDEX]);
			  Long host_end_time = Long.parseLong(cycles_row[ModuleInst.EXE_END_TIME_PROFILE_INDEX]);
			  // Host execution time, filled by host runtime
			  Long host_execution_time = (host_end_time - host_start_time);
			  if(m_kernel_module_insts.containsKey(kernel_name)) {
				  if (!m_display_gui) {
					  System.out.print("DEVICE:" + device_id + ", KERNEL:" + kernel_name +
									   ", FMAX:" + m_aocx_clock_fmax + "\n");
				  }
				  List<ModuleInst> kernel_modules = m_kernel_module_insts.get(kernel_name);
				  Long total_execution_time = new Long(0);
				  // Storing the total cycles associated with that kernel.
				  for (int ii = 0; ii < kernel_modules.size(); ++ii) {
					  long total_cycles = kernel_modules.get(ii).getTotalCycles(cycles_row);
					  kernel_modules.get(ii).updateCounters(cycles_row);
					  kernel_modules.get(ii).setFmax(m_aocx_clock_fmax);
					  if (total_cycles >= 0) {
						  total_execution_time = new Long((long)(total_cycles / (m_aocx_clock_fmax.floatValue() / 1000.0f)));
						  if (!m_display_gui) {
							  System.out.print("DEVICE:" + device_id + ", KERNEL:" + kernel_name + ", CYCLES:" + total_cycles + "\n");
						  }
						  // In verbose mode, differences of more than 3% between the cycle-based
						  // time and the host time are reported.
						  double ratio = Math.abs(total_execution_time - host_execution_time) /
						  (host_execution_time.longValue() * 1.0);
						  if (ratio > .03 && m_verbose) {
							  System.out.println("Missmatch:");
							  System.out.println("Host time: " + host_execution_time);
							  System.out.println("Measured time: " + total_execution_time);
							  System.out.println("Diff: " + (total_execution_time - host_execution_time));
							  System.out.println(" data:" + m_aocx_clock_fmax + " " + total_cycles);
						  }
					  }
				  }
				  // Use the start time stored for this launch, if there is one.
				  Long queue_start_time =
				  getStartTime(kernel_name, device_id, cycles_row[ModuleInst.EXE_START_TIME_PROFILE_INDEX]);
				  if (!queue_start_time.equals(new Long(0))) {
					  host_start_time = queue_start_time;
				  }
				  // fix the host_end_time. if queue end equals zero, then queue end is simply queue start + kernel time.
				  if (host_end_time.equals(new Long(0))) {
					  host_end_time = host_start_time + total_execution_time;
					  storeStartTime(kernel_name, device_id, cycles_row[ModuleInst.EXE_START_TIME_PROFILE_INDEX], host_end_time);
				  }
				  // Time is summed over all launches of a kernel; this total divides every
				  // bandwidth figure for that kernel.
				  if (m_kernel_time.containsKey(kernel_name)) {
					  m_kernel_time.put(kernel_name, new Long(total_execution_time.longValue() + (m_kernel_time.get(kernel_name)).longValue()));
				  }
				  else {
					  m_kernel_time.put(kernel_name, total_execution_time);
				  }

				  if (m_verbose) {
					  System.out.println("Updating counters");
				  }
			  }

			  // Storing the execution time.
			  m_execution_times.addExecutionTime(kernel_name, device_id, new ExeTime(host_start_time, host_end_time));
		  }
	  } catch (FileNotFoundException e) {
		  e.printStackTrace();
	  } catch (IOException e) {
		  e.printStackTrace();
	  } finally {
		  if (br != null) {
			  try {
				  br.close();
			  } catch (IOException e) {
				  e.printStackTrace();
			  }
		  }
	  }

	  // Keeps only kernels seen in the log, in their original order; kernels never launched lose
	  // their tabs and timeline rows.
	  if(parse_kernel_time) {
		  // Resetting the kernel names based on the captured kernel names.
		  ArrayList<String> kernel_name_copy = new ArrayList<String>();
		  for (int ii = 0; ii < m_kernel_names.size(); ++ii) {
			  String kernel_name = m_kernel_names.get(ii);
			  if (restricted_kernel_names.contains(kernel_name)) {
				  kernel_name_copy.add(kernel_name);
			  }
		  }
		  m_kernel_names = kernel_name_copy;
	  }
  	  return restricted_kernel_names;
  }
  private void readProfileMon(int index, boolean parse_kernel_time) {
	// The path of the shown file; only instructions whose DEBUG file equals it, or is empty, are
	// placed on source lines.
	String file_name = m_file_list.get(new Integer(index));
	HashSet<String> restricted_kernel_names = parseCsv(parse_kernel_time);
        
	// Reading over the CSV file and adding various data.
	m_displayed_stall_percentages = new HashMap<Integer, String>();
	m_displayed_bandwidth = new HashMap<Integer, String>();
	m_displayed_attributes = new HashMap<Integer, String>();
	m_displayed_occupancy = new HashMap<Integer, String>();
	m_displayed_activity = new HashMap<Integer, String>();
	m_displayed_tool_tip_values = new HashMap<Integer, ArrayList <CollectedData> >();
	m_wc_stall_local_mem = new HashMap<String, ModuleInst>();
	m_wc_stall_global_mem = new HashMap<String, ModuleInst>();
	m_ext_mem_count_values = new HashMap<String, ModuleInst>();
	for (int ii = 0; ii < m_module_insts.size(); ++ii) {
	  ModuleInst current_module = m_module_insts.get(ii);
	  // Every kernel starts with a null worst case, which the comparisons below treat as 0%.
	  if (!m_wc_stall_local_mem.containsKey(current_module.getFunction())) {
	    m_wc_stall_local_mem.put(current_module.getFunction(), null);
	  }
	  if (!m_wc_stall_global_mem.containsKey(current_module.getFunction())) {
	    m_wc_stall_global_mem.put(current_module.getFunction(), null);
	  }
	  float bandwidth = 0;
	  float raw_bandwidth = 0;
	  float efficiency = 0;
	  float occupancy = 0;
	  float activity = 0;
	  float cache_hit_percentage = 0;
	  float non_aligned_percentage = 0;
	  float average_burst_size = 0;
	  float curr_stall = 0;
	  String curr_stall_string = "(na)";
	  String curr_bandwidth_string = "(na)";
	  String curr_occupancy_string = "(na)";
	  String curr_activity_string = "(na)";
	  // Instructions of kernels outside the restricted set keep zeros and "(na)" strings but are
	  // still placed on their source line.
	  if(restricted_kernel_names.contains(current_module.getFunction())) {
	  // Computing the stall values for the appropriate module instance.
	  curr_stall = current_module.getStallPercentage();
	  // Negative stall percentages are shown as 0.
	  curr_stall = curr_stall <= 0 ? 0 : curr_stall;
	  // The access count is the request count when that counter is valid, otherwise the
	  // valid-cycle count.
	  long access_count = current_module.getIValidCount();
	  if (current_module.getIReqCountValid()) {
	    access_count = current_module.getIReqCount();
	  }
	  String[] attr_fields = current_module.getAttribute().split(";");

	  // Computing the maximum access rate of the instruction.
	  if(attr_fields.length > ModuleInst.BYTE_WIDTH_ATTR_INDEX) {
	    // The width attribute is divided by 8 with integer division before scaling, e.g. 256 gives
	    // 32 bytes per access; the result goes through the same MB/s rounding as the bandwidth
	    // below.
	    raw_bandwidth = (float)Math.ceil(((float)(Integer.parseInt(attr_fields[ModuleInst.BYTE_WIDTH_ATTR_INDEX]) / 8) * access_count) /
					     (m_kernel_time.get(current_module.getFunction()).longValue() * 1e-9f) / 1e5f) / 10.0f;
	  }
	  // Computing the average bandwidth for the different instructions.
	  // Channel accesses use the raw bandwidth.
	  if (write_channel.equals(current_module.getModule()) ||
		  read_channel.equals(current_module.getModule())) {
	    bandwidth = raw_bandwidth;
	  }
	  else {
        // Bandwidth in MB/s with a single decimal after the dot
        bandwidth = (float)Math.ceil(current_module.getBandwidth() /
				   (m_kernel_time.get(current_module.getFunction()).longValue() * 1e-9f) / 1e5f) / 10.0f;
	}
	// Efficiency is raw access bandwidth over measured bandwidth, capped at 1 below before it is
	// shown as a percentage.
	efficiency = raw_bandwidth / bandwidth;

	// Computing the occupancy and activity values for that instruction.
	occupancy = (float)Math.ceil(1000.0 * current_module.getIValidCount() / current_module.getTotalCycles()) / 10.0f;
	activity = (float)Math.ceil(1000.0 * access_count /	current_module.getTotalCycles()) / 10.0f;
	cache_hit_percentage =  (float)Math.ceil(1000.0 * current_module.getCacheHits() /
						 current_module.getIValidCount()) / 10.0f;
	non_aligned_percentage =  (float)Math.ceil(1000.0 * current_module.getUnalignedAccesses() /
						   current_module.getIValidCount()) / 10.0f;
	// -1 marks an instruction with no bursts; the bandwidth tooltip shows an average burst only
	// when the value is 0 or more.
	average_burst_size = -1;
	if (current_module.getNBursts() > 0) {
	  average_burst_size = (float)current_module.getTotalBurstWords() / current_module.getNBursts();
	}
	occupancy = occupancy <= 0 ? 0 : occupancy;
	activity = activity <= 0 ? 0 : activity;

	// String concatenations.
	curr_stall_string = "(" + Float.toString(curr_stall) + "%)";
	if (efficiency > 1) {
	  efficiency = 1;
	}
	// For a global access with positive bandwidth the efficiency is appended, e.g. "(1200.0MB/s,
	// 85.00%Efficiency)"; other cases close as "(1200.0MB/s)".
	curr_bandwidth_string = "(" + Float.toString(bandwidth) + "MB/s";
        // Efficiency is only reported for global memory.
	if (bandwidth > 0 && addrspace_global.equals(attr_fields[ModuleInst.MEMORY_TYPE_ATTR_INDEX])) {
  	  curr_bandwidth_string += ", " + String.format("%.2f", (efficiency * 100)) + "%Efficiency)";
	}
        else {
	  curr_bandwidth_string += ")";
	}
	curr_occupancy_string = "(" + Float.toString(occupancy) + "%)";
	curr_activity_string = "(" + Float.toString(activity) + "%)";
	  }

	// Putting in the correct values.
	Integer line = new Integer(current_module.getLine());
	// The map key is the instruction's DEBUG line number, so every instruction on the same line
	// shares one table row.
	if(current_module.getFileName().equals(file_name) ||
	   current_module.getFileName().equals("")) {
	  String[] parsed_string = current_module.getAttribute().split(";");
	  CollectedData collected_data = new CollectedData(parsed_string,
							   cache_hit_percentage,
							   non_aligned_percentage,
							   average_burst_size,
							   efficiency,
							   curr_stall,
                                                           activity);
	  // Tooltip data is appended in the same order as the attribute groups written below, keeping
	  // group i and entry i paired.
	  if (m_displayed_tool_tip_values.containsKey(line)) {
	    ArrayList <CollectedData> line_values = m_displayed_tool_tip_values.get(line);
	    line_values.add(collected_data);
	  }
	  else {
	    ArrayList <CollectedData> new_arr = new ArrayList<CollectedData>();
	    new_arr.add(collected_data);
	    m_displayed_tool_tip_values.put(line, new_arr);
	  }

	  // When a kernel has several wrapper instructions, the last one seen supplies the
	  // external-memory rows.
	  if (isExtWrapper(current_module.getFunction(), current_module.getModule())) {
	    m_ext_mem_count_values.put(current_module.getFunction(), current_module);
	  } else if(load_store_module.equals(current_module.getModule())) {
	    // Builds an attribute group such as "(__global{ddr},read)"; local accesses give
	    // "(__local,write)".
	    String final_string_attr = "(" + parsed_string[ModuleInst.MEMORY_TYPE_ATTR_INDEX];
	    if (addrspace_global.equals(parsed_string[ModuleInst.MEMORY_TYPE_ATTR_INDEX])) {
	      final_string_attr += "{" + parsed_string[ModuleInst.GLOBAL_MEMORY_NAME_ATTR_INDEX] + "}";

	      // Each kernel keeps its own worst case: a module is recorded if it stalls more than every
	      // earlier __global module of its kernel; the same holds for __local below.
	      ModuleInst wc_global = m_wc_stall_global_mem.get(current_module.getFunction());
	      if (curr_stall > (wc_global == null ? 0 : wc_global.getStallPercentage())) {
		m_wc_stall_global_mem.put(current_module.getFunction(), current_module);
	      }
	    }
	    // Storing the local mem stall values.
	    if (addrspace_local.equals(parsed_string[ModuleInst.MEMORY_TYPE_ATTR_INDEX])) {
	      ModuleInst wc_local = m_wc_stall_local_mem.get(current_module.getFunction());
	      if(curr_stall > (wc_local == null ? 0 : wc_local.getStallPercentage())) {
		m_wc_stall_local_mem.put(current_module.getFunction(), current_module);
	      }
	    }

	    final_string_attr += "," + parsed_string[ModuleInst.RW_ATTR_INDEX] + ")";
	    if (m_displayed_attributes.containsKey(line)) {
	      final_string_attr = m_displayed_attributes.get(line) + final_string_attr;
	      m_displayed_attributes.put(line, final_string_attr);
	    }
	    else {
	      m_displayed_attributes.put(line, final_string_attr);
	    }
	    // Non-global load/stores show "(--)" for bandwidth; global ones add their bandwidth to the
	    // kernel's total for the memory named in field 2, but only when that memory has an entry.
	    if (!addrspace_global.equals(parsed_string[ModuleInst.MEMORY_TYPE_ATTR_INDEX])) {
	      curr_bandwidth_string = na_field;
	    }
	    else {
	      if (m_measured_bandwidth.containsKey(current_module.getFunction())) {
		HashMap<String, Float> gmem_rates = m_measured_bandwidth.get(current_module.getFunction());
		if (gmem_rates.containsKey(parsed_string[2])) {
		  float current_bandwidth = gmem_rates.get(parsed_string[2]).floatValue();
		  gmem_rates.put(parsed_string[2], current_bandwidth + bandwidth);
	        }
	      }
              }
	  } else if (write_channel.equals(current_module.getModule()) ||
		     read_channel.equals(current_module.getModule())) {
	    String final_string_attr = "(channel";
	    if (read_channel.equals(current_module.getModule())) {
	      final_string_attr += ",read";
	    }
	    else if (write_channel.equals(current_module.getModule())) {
	      final_string_attr += ",write";
	    }
	    final_string_attr += ")";
	    if (m_displayed_attributes.containsKey(line)) {
	      final_string_attr = m_displayed_attributes.get(line) + final_string_attr;
	      m_displayed_attributes.put(line, final_string_attr);
	    }
	    else {
	      m_displayed_attributes.put(line, final_string_attr);
	    }
	  }

	  // Putting in the stall percentage of the values if the corresponding modeul is a load_store_module, write channel, or a read channel
	  if (load_store_module.equals(current_module.getModule()) ||
	      write_channel.equals(current_module.getModule())     ||
	      read_channel.equals(current_module.getModule())) {
	    if(m_displayed_stall_percentages.containsKey(line)) {
	      String final_string_stall = m_displayed_stall_percentages.get(line) + curr_stall_string;
	      m_displayed_stall_percentages.put(line, final_string_stall);
	    }
	    else {
	      m_displayed_stall_percentages.put(line, curr_stall_string);
	    }
	    if(m_displayed_occupancy.containsKey(line)) {
	      String final_string_occupancy = m_displayed_occupancy.get(line) + curr_occupancy_string;
	      m_displayed_occupancy.put(line, final_string_occupancy);
	    }
	    else {
	      m_displayed_occupancy.put(line, curr_occupancy_string);
	    }
	    if(m_displayed_activity.containsKey(line)) {
            String final_string_activity = m_displayed_activity.get(line) + curr_activity_string;
            m_displayed_activity.put(line, final_string_activity);
	    }
	    else {
            m_displayed_activity.put(line, curr_activity_string);
	    }
	    if(m_displayed_bandwidth.containsKey(line)) {
	      String final_string_bandwidth = m_displayed_bandwidth.get(line) + curr_bandwidth_string;
	      m_displayed_bandwidth.put(line, final_string_bandwidth);
	    }
	      else {
	      m_displayed_bandwidth.put(line, curr_bandwidth_string);
	      }

	  }
      }
    }
    if (m_verbose) {
      System.out.println("Done");
    }
  }

  private void createAggregatePanels() {
    // Builds one tab per kernel in m_kernel_names, each holding a read-only three-column table
    // that populateTable fills.
    m_kernel_panels = new HashMap<String, javax.swing.JPanel>();
    m_kernel_scroll_panes = new HashMap<String, javax.swing.JScrollPane>();
    m_kernel_stats = new HashMap<String, javax.swing.JTable>();
    for (int ii = 0; ii < m_kernel_names.size(); ++ii) {
      String kernel_name = m_kernel_names.get(ii);
      m_kernel_panels.put(kernel_name, new javax.swing.JPanel());
      m_kernel_scroll_panes.put(kernel_name, new javax.swing.JScrollPane());
      m_kernel_stats.put(kernel_name, new javax.swing.JTable());
      m_kernel_stats.get(kernel_name).setModel(new javax.swing.table.DefaultTableModel(
        new Object [][] {
          {null, null, null},
          {null, null, null},
          {null, null, null},
          {null, null, null}
        },
        new String [] {
	  "Statistic", "Measured", "Optimal"
        }
      ) {
        boolean[] canEdit = new boolean [] {
            false, false, false
        };

        // Every column returns false, so the statistics tables are never edited.
        public boolean isCellEditable(int rowIndex, int columnIndex) {
          return canEdit [columnIndex];
        }
      });

      m_kernel_scroll_panes.get(kernel_name).setViewportView(m_kernel_stats.get(kernel_name));

      javax.swing.GroupLayout jXPanelLayout = new javax.swing.GroupLayout(m_kernel_panels.get(kernel_name));
      m_kernel_panels.get(kernel_name).setLayout(jXPanelLayout);
      jXPanelLayout.setHorizontalGroup(
        jXPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addComponent(m_kernel_scroll_panes.get(kernel_name), javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)
      );
      jXPanelLayout.setVerticalGroup(
          jXPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(m_kernel_scroll_panes.get(kernel_name), javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE)
      );
      jMainTab.addTab(kernel_name, m_kernel_panels.get(kernel_name));
      m_kernel_stats.get(kernel_name).setCellSelectionEnabled(true);
      m_kernel_stats.get(kernel_name).setBorder(new javax.swing.border.MatteBorder(0,1,0,1, java.awt.Color.BLACK));
      m_kernel_stats.get(kernel_name).setShowGrid(true);
      m_kernel_stats.get(kernel_name).setShowHorizontalLines(false);
      m_kernel_stats.get(kernel_name).setShowVerticalLines(true);
    }
  }

  // Creating the panel that list the timeline of the kernel.
  private void populateExecutionTab() {
	  m_execution_stats_panel = new javax.swing.JPanel();
	  m_execution_stats_panel.setLayout(new javax.swing.BoxLayout(m_execution_stats_panel, javax.swing.BoxLayout.Y_AXIS));

      m_kernel_name_labels = new java.util.ArrayList<javax.swing.JLabel>();
      m_resizeable_labels = new java.util.ArrayList<javax.swing.JLabel>();

	  // The name column is as wide as the longest heading or kernel name, in characters, and never
	  // narrower than the memory-transfer heading or "Device " plus four.
	  int name_label_size =
		  java.lang.Math.max(mem_transfer_heading.length(), "Device ".length() + 4);
	  Long min_time = new Long(-1);
	  Long max_time = new Long(0);
	  Long total_time = new Long(0);

	  //Identify the longest kernel name
	  ArrayList<String> all_kernel_names = new ArrayList<String>(m_kernel_names);
	  all_kernel_names.add(mem_transfer);
	  all_kernel_names.add(mem_mirror_from_device);
	  all_kernel_names.add(mem_mirror_to_device);
	  for(int i = 0; i < all_kernel_names.size(); ++i) {
		  String header_name = all_kernel_names.get(i);
		  if(header_name.equals(mem_transfer)) {
			  header_name = mem_transfer_heading;
		  }
	      else if(header_name.equals(mem_mirror_from_device)) {
	         header_name = mem_mirror_from_device_heading;
		  }
		  else if(header_name.equals(mem_mirror_to_device)) {
			 header_name = mem_mirror_to_device_heading;
		  }

		  if(header_name.length() > name_label_size) {
		      name_label_size = header_name.length();
		  }

	  }


	  // Each launch list is sorted in place by TimeComparator before the reprogram check. The gaps
	  // drawn below assume this order. The time range covers all entries except reprogram entries.
	  for (String time_key : m_execution_times.keySet()) {
		  String kernel_name = m_execution_times.getName(time_key);
		  Integer device_id = m_execution_times.getDeviceId(time_key);
		  ArrayList<ExeTime> new_arr = m_execution_times.getExecutionTime(kernel_name, device_id);
		  Collections.sort(new_arr, new TimeComparator());
		  if (kernel_name.equals(reprogram)) {
			  continue;
		  }
		  for (int ii = 0; ii < new_arr.size(); ++ii) {
			  if(min_time < 0 || min_time > new_arr.get(ii).start) {
				  min_time = new_arr.get(ii).start;
			  }
			  if (max_time < new_arr.get(ii).end) {
				  max_time = new_arr.get(ii).end;
			  }
		  }
	  }

	  // The span from the earliest start to the latest end maps onto m_execution_panel_width
	  // pixels.
	  total_time = max_time - min_time;

	  javax.swing.JLabel host_kernel_label = new javax.swing.JLabel();
	  host_kernel_label.setPreferredSize(new java.awt.Dimension(CHAR_WIDTH * name_label_size, 15));
	  host_kernel_label.setText("Kernel");
	  javax.swing.JLabel host_device_label = new javax.swing.JLabel();
	  host_device_label.setPreferredSize(new java.awt.Dimension(CHAR_WIDTH * ("Device ".length() + 4), 15));
	  host_device_label.setText("Device Id");	  
    
	  javax.swing.JPanel jInternalPanel = new javax.swing.JPanel();
      m_execution_stats_panel.add(jInternalPanel);
      jInternalPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 5));
      jInternalPanel.add(host_device_label);
      jInternalPanel.add(host_kernel_label);

      // Putting in a scale on the top.
      Long counter = new Long(0);
      // At BASE_WIDTH this gives 2 divisions and 3 scale labels (0, T/2, T); doubling the width to
      // 840 gives 4 divisions.
      int divisions = (int)Math.ceil(m_execution_panel_width / (float)BASE_WIDTH * 2);
      Long timeDiv = total_time / divisions;
      for (int ii = 0; ii <= divisions; ++ii) {
	javax.swing.JLabel execution_time_scale_label = new javax.swing.JLabel();
	int reduced_size = 0;
	if(ii == 0) {
	  reduced_size = CHAR_WIDTH*3;
	}
	// Each label picks the largest unit with a nonzero whole count, e.g. 90 s prints "1.50min".
	String unit = getUnits(counter);
	double time = getTime(counter);

	// Each label is width / divisions pixels wide; the first is narrowed by three characters.
	int scale = m_execution_panel_width / (divisions*2);

	execution_time_scale_label.setPreferredSize(new java.awt.Dimension(scale *2 - reduced_size, 15));
	execution_time_scale_label.setText(String.format("%.2f" + unit, time));
	jInternalPanel.add(execution_time_scale_label);
	counter += timeDiv;
      }

      //adding a ruler below the scale
	javax.swing.JLabel ruler_label = new javax.swing.JLabel();
	ruler_label.setPreferredSize(new java.awt.Dimension(CHAR_WIDTH * name_label_size + CHAR_WIDTH * ("Device ".length() + 4), 4));
	javax.swing.JPanel ruler_pane = new javax.swing.JPanel();
	m_execution_stats_panel.add(new javax.swing.JSeparator());
	m_execution_stats_panel.add(ruler_pane);
	ruler_pane.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
	ruler_pane.add(ruler_label);
	//adding marks to with size matching the box
	final int mark_height = 8;
	String ruler = "|";
	// Draws 2 × divisions + 1 grey marks, two per scale division, each width / (2 × divisions)
	// pixels wide.
	for (int ii = 0; ii <= divisions * 2; ++ii) {
	    javax.swing.JLabel time_ruler = new javax.swing.JLabel();
	    time_ruler.setPreferredSize(new java.awt.Dimension(m_execution_panel_width / (divisions * 2), mark_height));

	    time_ruler.setText(String.format(ruler));

	    time_ruler.setForeground( java.awt.Color.gray );
	    ruler_pane.add(time_ruler);
	}

	//now let's put in the actual examples.
	ArrayList<Integer> all_device_ids = new ArrayList<Integer>(m_device_ids);
	// Rows are grouped by ascending device id. Each device lists its kernels and then the three
	// memory pseudo rows, but only names that have launches on that device get a row.
	Collections.sort(all_device_ids);
	for (int k = 0; k < all_device_ids.size(); ++k) {
	    Integer device_id = all_device_ids.get(k);
	    if (k > 0) {
		//recall the k loop iterates by device id, so a separator should be put between rows of a device
		javax.swing.JSeparator jMemorySeparatorBlock = new javax.swing.JSeparator();
		m_execution_stats_panel.add(jMemorySeparatorBlock);
	    }
        // Since global device memory is shared between all the kernels - we display the time for data
        // transfer at each device rather than at each kernel.
        ArrayList<String> all_kernel_names_tmp = new ArrayList<String>(m_kernel_names);
        all_kernel_names_tmp.add(mem_transfer);
		all_kernel_names_tmp.add(mem_mirror_from_device);
		all_kernel_names_tmp.add(mem_mirror_to_device);

	    for (int i =0; i < all_kernel_names_tmp.size(); ++ i) {
		  String kernel_name = all_kernel_names_tmp.get(i);
		  String header_name = all_kernel_names_tmp.get(i);
		  if(header_name.equals(mem_transfer)) {
			  header_name = mem_transfer_heading;
		  }
	      else if(header_name.equals(mem_mirror_from_device)) {
	         header_name = mem_mirror_from_device_heading;
		  }
		  else if(header_name.equals(mem_mirror_to_device)) {
			 header_name = mem_mirror_to_device_heading;
		  }

		//check if the the executiontime contains that key first 
		ArrayList<ExeTime> exec_times = m_execution_times.getExecutionTime(kernel_name, device_id);
		if (exec_times != null) {

		    javax.swing.JLabel kernel_name_label = new javax.swing.JLabel();
		    m_kernel_name_labels.add(kernel_name_label);
		    kernel_name_label.setPreferredSize(new java.awt.Dimension(CHAR_WIDTH * name_label_size, 15));
		    kernel_name_label.setText(header_name);
		    javax.swing.JPanel jXPanel = new javax.swing.JPanel();
		    m_execution_stats_panel.add(jXPanel);
		    javax.swing.JLabel device_label = new javax.swing.JLabel();
		    int device_label_size = "Device ".length() + 4;
		    String device_name = "Device " + device_id;
		    device_label.setPreferredSize(new java.awt.Dimension(CHAR_WIDTH * device_label_size, 15));
		    device_label.setText(device_name);
		    jXPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 5));
		    jXPanel.add(device_label);
		    jXPanel.add(kernel_name_label);

		    // Each launch is drawn as a blank gap from the previous end (or min_time) followed by
		    // a bar for its duration. Example: span 100 ms at 420 px, launch 25–50 ms gives a 105
		    // px gap and a 105 px bar. A zero-width gap is drawn 1 px wide.
		    for (int ii = 0; ii < exec_times.size(); ++ii) {
			//putting in an empty box to format the number properly.
			double start_time = min_time;
			if (ii != 0) {
			    start_time = (exec_times.get(ii - 1)).end;
			}
			double width = ((exec_times.get(ii)).start - start_time) / (double)total_time * m_execution_panel_width;
			if (width == 0) {
			    width = 1;
			}
			javax.swing.JLabel blank_space = new javax.swing.JLabel();
			blank_space.setPreferredSize(new java.awt.Dimension((int)width, 15));
			jXPanel.add(blank_space);
                        m_resizeable_labels.add(blank_space);
			// Setting in the appropriate dimension.
			width = Math.ceil( (((exec_times.get(ii)).end - (exec_times.get(ii)).start) / (double)total_time * m_execution_panel_width));
			javax.swing.JLabel kernel_exec = new javax.swing.JLabel();
			int blue_tint = 138;
			int green_tint = 8;
			int red_tint = 8;
			if (kernel_name.equals(mem_transfer) || kernel_name.equals(mem_mirror_to_device) || kernel_name.equals(mem_mirror_from_device)) {
			    // blue denotes the transfer to device
			    red_tint = 1;
		    blue_tint = 223;
			    green_tint = 1;
			} else {
			    // Only kernel bars in an unfocused frame react to double-clicks; ii is the bar's
			    // position in the sorted launch list.
			    if(m_focus_kernel_name == null) {
				kernel_exec.addMouseListener(new CustomMouseListener(kernel_name, device_id, ii));
			    }
			}
			kernel_exec.setOpaque(true);
			kernel_exec.setBackground(new java.awt.Color(green_tint, red_tint, blue_tint));
			kernel_exec.setPreferredSize(new java.awt.Dimension((int)width , 15));
			jXPanel.add(kernel_exec);
                        m_resizeable_labels.add(kernel_exec);
		    }
		}
	    }
	}
	javax.swing.JSeparator jSeparator2 = new javax.swing.JSeparator();
	m_execution_stats_panel.add(jSeparator2);

	//populate panels to the execution tab as a grid, by device types in each row
	javax.swing.GroupLayout jXPanelLayout = new javax.swing.GroupLayout(jPanel1);
	jPanel1.setLayout(jXPanelLayout);
	jXPanelLayout.setHorizontalGroup(
			jXPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jXPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(m_execution_stats_panel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap())
			);
	jXPanelLayout.setVerticalGroup(
			jXPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(jXPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(m_execution_stats_panel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap(274, Short.MAX_VALUE))
			);
  }

  // On a double-click, opens a new frame from the same two files restricted to one kernel, device
  // and launch number. The new frame parses everything again and shares no state with this one.
  class CustomMouseListener implements MouseListener {
    public String m_kernel_name;
    public Integer m_device_id;
    public Integer m_sequence_id;
    public CustomMouseListener(String kernel_name, Integer device_id, Integer sequence_id) {
	m_kernel_name = kernel_name;
	m_device_id = device_id;
	m_sequence_id = sequence_id;
    }
    public void mouseClicked(MouseEvent e){
      if(e.getClickCount() == 2) {
        if (m_verbose) {
	  System.out.println("Mouse Clicked: (" + e.getX() + ", " + e.getY() + ")");
	  System.out.println("Mouse Clicked: (" + m_kernel_name + ":" + m_device_id + ":" + m_sequence_id + "\n");

	  System.out.println(m_aocx_file_name);
	  System.out.println(m_profile_mon_file_name);
        }
	NewJFrame newFrame = new NewJFrame(m_aocx_file_name, m_profile_mon_file_name, true, m_kernel_name, m_device_id, m_sequence_id);
	newFrame.setVisible(true);
      }
    }
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
  }

  // The populate table function would populate the table with the appropriate
  // source code and the different cotent in the adjacent columns, including the
  // stall percentages.
  private void populateTable(ByteArrayInputStream source_stream, int index) {
    // Rows are rebuilt from the per-line maps, so readProfileMon must have run for the same file
    // index just before.
    javax.swing.table.DefaultTableModel dtm = (javax.swing.table.DefaultTableModel) jSourceCodeTable.getModel();

    String opencl_source_file_name = "";
    // The header shows the base name of the file; an index with no stored path shows "Unknown".
    String full_name = m_file_list.get(new Integer(index));
    if (full_name != null) {
        opencl_source_file_name = full_name.substring(full_name.lastIndexOf(File.separator) + 1);
    }
    else {
      opencl_source_file_name = "Unknown";
    }
    JTableHeader header = jSourceCodeTable.getTableHeader();
    header.getColumnModel().getColumn(SOURCE_PANEL_CODE_COLUMN).setHeaderValue("Source: " + opencl_source_file_name);
    header.repaint();
    dtm.setRowCount(0);
    // Editors are reset together with the rows so row keys never point at a previous file's lines.
    m_cell_editors = new HashMap<Integer, ArrayList<DefaultCellEditor> >();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(source_stream));
      String line = null;
      int index_line = 0;
      while((line = reader.readLine()) != null) {
	// Counting starts at 1 so line numbers match the DEBUG line keys of the maps.
	index_line++;
	String cur_stall = "";
	String cur_bandwidth = "";
	String cur_attributes = "";
	String cur_occupancy = "";
	String cur_activity = "";
        if (m_displayed_stall_percentages.containsKey(index_line)) {
	  cur_stall = m_displayed_stall_percentages.get(index_line);
        }
        if (m_displayed_bandwidth.containsKey(index_line)) {
	  cur_bandwidth = m_displayed_bandwidth.get(index_line);
        }
	if (m_displayed_attributes.containsKey(index_line)) {
	  cur_attributes = m_displayed_attributes.get(index_line);
	}
	if (m_displayed_occupancy.containsKey(index_line)) {
	  cur_occupancy = m_displayed_occupancy.get(index_line);
	}
	if (m_displayed_activity.containsKey(index_line)) {
		cur_activity = m_displayed_activity.get(index_line);
	}
	Object display_row[] = new Object[] { index_line, line, cur_attributes, cur_stall, cur_occupancy, cur_bandwidth };
	if (m_display_gui) {
	  // In GUI mode, a line with several instructions gets four combo boxes of "i: value" items;
	  // each cell first shows item 0, and the editors are stored under the 0-based row index.
	  if (cur_attributes.split("[)][(]").length > 1) {
	    ArrayList<DefaultCellEditor> editors = new ArrayList<DefaultCellEditor>();

	    JComboBox attri_combo = (JComboBox)createCombo(cur_attributes, -1);
	    String attri_value = (String) attri_combo.getItemAt(0);
	    editors.add(new javax.swing.DefaultCellEditor(attri_combo));

	    JComboBox stall_combo = (JComboBox)createCombo(cur_stall, -1);
	    String stall_value = (String) stall_combo.getItemAt(0);
	    editors.add(new javax.swing.DefaultCellEditor(stall_combo));

	    JComboBox occupancy_combo = (JComboBox)createCombo(cur_occupancy, -1);
	    String occupancy_value = (String) occupancy_combo.getItemAt(0);
	    editors.add(new javax.swing.DefaultCellEditor(occupancy_combo));

	    JComboBox bandwidth_combo = (JComboBox)createCombo(cur_bandwidth, -1);
	    String bandwidth_value =  (String) bandwidth_combo.getItemAt(0);
	    editors.add(new javax.swing.DefaultCellEditor(bandwidth_combo));

	    m_cell_editors.put(new Integer(index_line - 1), editors);
	    // Setting up the table correctly.
	    Object actual_display_row[] = new Object[] {index_line, line, attri_value, stall_value, occupancy_value, bandwidth_value};
	    dtm.addRow(actual_display_row);
 	  }
	  else {
	    dtm.addRow(display_row);
	  }
	}
	else {
	  // In command mode only lines with attributes are printed. A line with several groups prints
	  // one tab-separated row per group, numbered like "12.0" and "12.1".
	  if (cur_attributes.length() <= 0) {
	    continue;
	  }
	  String[] multi_values = cur_attributes.split("[)][(]");
	  if (multi_values.length > 1) {
	    for (int ii = 0; ii < multi_values.length; ++ii) {
	      String line_num = index_line + "." + ii;
	      String attri_value = (String)createCombo(cur_attributes, ii);
	      String stall_value = (String)createCombo(cur_stall, ii);
	      String occupancy_value = (String)createCombo(cur_occupancy, ii);
	      String bandwidth_value = (String)createCombo(cur_bandwidth, ii);
	      Object actual_display_row[] = new Object[] {line_num, attri_value, stall_value, occupancy_value, bandwidth_value};
	      for (int kk = 0; kk < actual_display_row.length; ++kk) {
		System.out.print(actual_display_row[kk]);
		System.out.print("\t");
	      }
	      System.out.print("\n");
	    }
	  } else {
	    // The source code column is dropped, e.g. {12, code, attr, stall, occ, bw} prints as {12,
	    // attr, stall, occ, bw}.
	    Object actual_display_row[] = new Object[display_row.length - 1];
	    System.arraycopy(display_row, 0, actual_display_row, 0, 1);
	    System.arraycopy(display_row, 2, actual_display_row, 1, display_row.length - 2);
	    for (int kk = 0; kk < actual_display_row.length; ++kk) {
	      System.out.print(actual_display_row[kk]);
	      System.out.print("\t");
	    }
	  }
	  // Displaying the additional information.
	  if (m_displayed_tool_tip_values.containsKey(index_line)) {
	    ArrayList <CollectedData> list_values = m_displayed_tool_tip_values.get(index_line);
	    for (int ii = 0; ii < list_values.size(); ++ii) {
	      CollectedData print_data = list_values.get(ii);
	      System.out.print("(" + print_data.getCacheHits() + ")");
	    }
	    System.out.print("\t");
	    for (int ii = 0; ii < list_values.size(); ++ii) {
	      CollectedData print_data = list_values.get(ii);
	      System.out.print("(" + print_data.getNonAlignedAccesses() + ")");
	    }
	  }
	  System.out.print("\n");
	}
      }
    } catch(IOException ioe) {}

    // Initing the different tables.
    for (int ii = 0; ii < m_kernel_names.size(); ++ii) {
      String kernel_name = m_kernel_names.get(ii);
      javax.swing.table.DefaultTableModel kernel_model = (javax.swing.table.DefaultTableModel)m_kernel_stats.get(kernel_name).getModel();
      kernel_model.setRowCount(0);
      // Displaying the local memory stats for the particular stalls.
      if (m_wc_stall_local_mem.get(kernel_name) != null) {
	ModuleInst wc_module = m_wc_stall_local_mem.get(kernel_name);
	kernel_model.addRow(new Object[] {"Worse Case Stall (__local) %", Float.valueOf(wc_module.getStallPercentage()).toString() + "%", "0%"});
      }
      // Displaying the global memory stats for the particular stalls.
      if (m_wc_stall_global_mem.get(kernel_name) != null) {
	ModuleInst wc_module = m_wc_stall_global_mem.get(kernel_name);
	kernel_model.addRow(new Object[] {"Worse Case Stall (__global) %", Float.valueOf(wc_module.getStallPercentage()).toString() + "%", "0%"});
      }
      // Adding the external memory statistics.
      if (m_ext_mem_count_values.get(kernel_name) != null) {
	addExtMemoryStatistics(kernel_model, m_ext_mem_count_values.get(kernel_name));
      }
    }
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents(int nfiles) {

    jMainTab = new javax.swing.JTabbedPane();
    jSourceCode = new javax.swing.JPanel();
    jSourceCodeScrollPanel = new javax.swing.JScrollPane();
    jFileListScrollPanel = new javax.swing.JScrollPane();
    jExeScrollPanel = new javax.swing.JScrollPane();

    // The file list is never editable; selecting a row only triggers the reload listener.
    jFileListTable = new javax.swing.JTable() {
      public boolean isCellEditable(int rowIndex, int colIndex) {
	return false;
      }
    };

    jSourceCodeTable = new javax.swing.JTable() {
	public String getToolTipText(MouseEvent e) {
	  String tip = null;
	  java.awt.Point p = e.getPoint();
	  int rowIndex = rowAtPoint(p);
	  int colIndex = columnAtPoint(p);
	  Object value = getValueAt(rowIndex, colIndex);
	  // Row index + 1 equals the source line because GUI mode adds exactly one row per source
	  // line.
	  int row_id = rowIndex + 1;
	  if (colIndex == SOURCE_PANEL_DATA_START_COLUMN &&
	      m_displayed_tool_tip_values.containsKey(new Integer(row_id))) {
	    ArrayList <CollectedData> displayed_values = m_displayed_tool_tip_values.get(new Integer(row_id));
	    if (value == null) {
	      return null;
	    }
	    // A combo value such as "1: ..." picks entry 1; a plain value falls back to entry 0, as
	    // does an index beyond the list.
	    int index = parseIndex(value.toString());
	    CollectedData tmp_data = displayed_values.get(0);
	    if (index < displayed_values.size()) {
	      tmp_data = displayed_values.get(index);
	    }
	    tip = "<html> " + value.toString() + "<br>";
	    boolean is_global = false ;
	    boolean coalesced = false;
	    boolean read = false;

	    // For global reads, cache hits are shown for the three burst/streaming LSU types, and
	    // non-aligned accesses only for burst-non-aligned.
	    if (tmp_data.getParsedAttributes()[ModuleInst.MEMORY_TYPE_ATTR_INDEX].equals(NewJFrame.this.addrspace_global)) {
	      is_global = true;
	    }
	    if (tmp_data.getParsedAttributes().length > ModuleInst.MEMORY_OPTIMIZATIONS_ATTR_INDEX &&
		tmp_data.getParsedAttributes()[ModuleInst.MEMORY_OPTIMIZATIONS_ATTR_INDEX].indexOf("_coalesced") != -1) {
	      coalesced = true;
	    }
	    if (tmp_data.getParsedAttributes().length > ModuleInst.RW_ATTR_INDEX &&
		tmp_data.getParsedAttributes()[ModuleInst.RW_ATTR_INDEX].indexOf("read") != -1) {
		read = true;
	    }

            if(is_global && read) {
              String lsu_type = tmp_data.getParsedAttributes()[ModuleInst.LSU_TYPE_ATTR_INDEX];
              if(lsu_type.equals(BURST_NON_ALIGNED) || lsu_type.equals(BURST_COALESCED) || lsu_type.equals(SEMI_STREAMING)) {
            	  tip += "Cache Hits: " + tmp_data.getCacheHits()+ "%<br>";
              }
              if(lsu_type.equals(BURST_NON_ALIGNED)) {
                  tip += "Non-aligned Accesses: " + tmp_data.getNonAlignedAccesses() + "%<br>";
              }
            }
	    if (coalesced) {
	      tip += "Memory site coalesced with other memory sites. <br> </html>";
	    }
	    tip += "</html>";
	  }
	  else if(colIndex == SOURCE_PANEL_OCCUPANCY_COLUMN &&
		  m_displayed_tool_tip_values.containsKey(new Integer(row_id))) {
          // The occupancy tooltip adds the instruction's activity percentage to two decimals.
          ArrayList <CollectedData> displayed_values = m_displayed_tool_tip_values.get(new Integer(row_id));
          if (value == null) {
	    return null;
	  }
	  int index = parseIndex(value.toString());
	  CollectedData tmp_data = displayed_values.get(0);
	  if (index < displayed_values.size()) {
	    tmp_data = displayed_values.get(index);
	  }
	  tip = "<html> " + value.toString() + "<br>";
          tip += "Activity: " + String.format("%.2f", tmp_data.getActivityPercentage() ) + "%<br>";
          tip += "</html>";
	}
      else if(colIndex == SOURCE_PANEL_BW_COLUMN &&
	      m_displayed_tool_tip_values.containsKey(new Integer(row_id))) {
	ArrayList <CollectedData> displayed_values = m_displayed_tool_tip_values.get(new Integer(row_id));
	if (value == null) {
	  return null;
	}
	int index = parseIndex(value.toString());
	CollectedData tmp_data = displayed_values.get(0);
	if (index < displayed_values.size()) {
	  tmp_data = displayed_values.get(index);
	}
	tip = "<html> " + value.toString() + "<br>";
	boolean is_global = false ;
	if (tmp_data.getParsedAttributes()[ModuleInst.MEMORY_TYPE_ATTR_INDEX].equals(NewJFrame.this.addrspace_global)) {
	  is_global = true;
	}
	// The average burst is shown only for global accesses that have bursts and whose memory kept a
	// single max burst above 1.
	if (is_global) {
	  // Displaying the inffirmation about the average burst size.
	  if (tmp_data.getAverageBurstSize() >= 0) {
	    String global_name = tmp_data.getParsedAttributes()[ModuleInst.GLOBAL_MEMORY_NAME_ATTR_INDEX];
	    if (m_max_burst_size.containsKey(global_name) &&
		m_max_burst_size.get(global_name).intValue() > 1) {
	      tip += "Average Burst Size: " + tmp_data.getAverageBurstSize() + "<br>";
	      tip += " (Max Burst Size: " + m_max_burst_size.get(global_name) + ")<br>";
	    }
	  }
	}
	tip += "</html>";
      }
      else if(colIndex > SOURCE_PANEL_CODE_COLUMN &&
	      value != null) {
            // Any other data cell uses its own text as the tooltip; an empty cell gives none.
            if (value.toString().isEmpty()) {
	      return null;
	    } else {
	      return value.toString();
	    }
	}
      return tip;
    }

    public java.awt.Component prepareRenderer(javax.swing.table.TableCellRenderer renderer, int rowIndex, int vColIndex) {
      java.awt.Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
      int row_id = rowIndex + 1;
      boolean alternate_color = false;
      // Colours are reset on every call because renderers are reused across cells; only a
      // bandwidth cell can get a different background.
      c.setBackground(getBackground());
      c.setForeground(java.awt.Color.BLACK);
      if(vColIndex == SOURCE_PANEL_BW_COLUMN &&
	 m_displayed_tool_tip_values.containsKey(new Integer(row_id))) {
	ArrayList <CollectedData> displayed_values = m_displayed_tool_tip_values.get(new Integer(row_id));
	int red = 255;
	int green = 255;
	int blue = 255;
	for (int ii = 0; ii < displayed_values.size(); ++ii) {
	  CollectedData tmp_data = displayed_values.get(ii);
	  boolean is_global = false ;
	  if (tmp_data.getParsedAttributes()[ModuleInst.MEMORY_TYPE_ATTR_INDEX].equals(NewJFrame.this.addrspace_global)) {
	    is_global = true;
	  }
	  // The first global entry on the line with efficiency below 0.9 and bursts tints the cell,
	  // scaling green and blue by the efficiency, e.g. 0.5 gives (255, 127, 127).
	  if (is_global &&
	      tmp_data.getBwEfficiency() < .9 &&
	      tmp_data.getAverageBurstSize() > 0) {
	    green = (int)(green * tmp_data.getBwEfficiency());
	    blue = (int)(blue * tmp_data.getBwEfficiency());
	    alternate_color = true;
	    break;
	  }
	}
	if (alternate_color) {
	   c.setBackground(new java.awt.Color(red, green, blue));
	}

      }
      return c;
    }

    public javax.swing.table.TableCellEditor getCellEditor(int row, int column) {
      int modelColumn = convertColumnIndexToModel(column);
      // The list is indexed by model column minus 2, so a column keeps its combo when dragged:
      // attributes 0, stall 1, occupancy 2, bandwidth 3.
      if (m_cell_editors.containsKey(new Integer(row)) &&
	  modelColumn >= SOURCE_PANEL_DATA_START_COLUMN) {
	return m_cell_editors.get(row).get(modelColumn - SOURCE_PANEL_DATA_START_COLUMN);
      }
      // Rows without combos use the table's default editor, which isCellEditable below never lets
      // open.
      return super.getCellEditor(row, column);
    }

    public boolean isCellEditable(int row, int column) {
      int modelColumn = convertColumnIndexToModel(column);
      // Only data cells on multi-instruction rows are editable, so editing opens the combo to
      // choose which instruction's values the row shows.
      if ((modelColumn >= SOURCE_PANEL_DATA_START_COLUMN) &&
	  m_cell_editors.containsKey(new Integer(row))) {
	return true;
      }
      return false;
    }
  };

    // Header tooltips describe each data column.
    jSourceCodeTable.getTableHeader().addMouseMotionListener(new ColumnHeaderToolTips());
    jPanel1 = new javax.swing.JPanel();
    jPanel1Top = new javax.swing.JPanel();
    jInfoScrollPane = new javax.swing.JScrollPane();
    jInformationPane = new javax.swing.JTextPane();

    // The constructor later replaces this with DISPOSE_ON_CLOSE.
    setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

    jSourceCodeTable.setBorder(javax.swing.BorderFactory.createEtchedBorder(new java.awt.Color(255, 255, 255), new java.awt.Color(204, 204, 204)));
    jSourceCodeTable.setModel(new javax.swing.table.DefaultTableModel(
      new Object [][] {
        {null, null, null, null, null, null},
        {null, null, null, null, null, null},
        {null, null, null, null, null, null},
        {null, null, null, null, null, null}
      },
      new String [] {
        "Line #", "Source Code", "Attributes", "Stall%", "Occupancy%", "Bandwidth"
      }
    ));

    jFileListTable.setBorder(javax.swing.BorderFactory.createEtchedBorder(new java.awt.Color(255, 255, 255), new java.awt.Color(204, 204, 204)));
    jFileListTable.setModel(new javax.swing.table.DefaultTableModel(
        new Object [][] {
          {null, null}
        },
        new String [] {
          "File Name", "Directory"
        }
      ));
    jSourceCodeScrollPanel.setViewportView(jSourceCodeTable);
    jFileListScrollPanel.setViewportView(jFileListTable);

    javax.swing.GroupLayout jPanelLayout = new javax.swing.GroupLayout(jSourceCode);
    jSourceCode.setLayout(jPanelLayout);
    jPanelLayout.setHorizontalGroup(
      jPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(jFileListScrollPanel)
          .addComponent(jSourceCodeScrollPanel)
        )
        .addContainerGap())
    );
    // File list height is 45 px plus 20 px per extra file, capped at 50 extra: 1 file gives 45, 2
    // give 65, 4 or more give 95.
    int fileextra = 45 + Math.min(50,20*(nfiles-1));
    jPanelLayout.setVerticalGroup(
      jPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelLayout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jFileListScrollPanel,javax.swing.GroupLayout.PREFERRED_SIZE, fileextra, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
          .addComponent(jSourceCodeScrollPanel)
          .addContainerGap()
      )
    );

    jMainTab.addTab("Source Code", jSourceCode);

    // The move handler it forwards to has an empty body.
    jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentMoved(java.awt.event.ComponentEvent evt) {
        jPanel1ComponentMoved(evt);
      }
    });
    jExeScrollPanel.setViewportView(jPanel1);

    javax.swing.GroupLayout jPanel1TopLayout = new javax.swing.GroupLayout(jPanel1Top);
    jPanel1Top.setLayout(jPanel1TopLayout);
    jPanel1TopLayout.setHorizontalGroup(
      jPanel1TopLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(jExeScrollPanel)
    );
    jPanel1TopLayout.setVerticalGroup(
      jPanel1TopLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(jExeScrollPanel)
    );

    jMainTab.addTab("Kernel Execution", jPanel1Top);

    jInfoScrollPane.setViewportView(jInformationPane);

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);

    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(jInfoScrollPane)
          .addComponent(jMainTab)
        )
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jInfoScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(jMainTab)
        .addContainerGap())
    );

    jMainTab.getAccessibleContext().setAccessibleName("MainTab1");
    jMainTab.getAccessibleContext().setAccessibleDescription("");

    pack();

    // The mouse wheel over the timeline zooms it; see jPanel1MouseWheelMoved.
    jPanel1.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
    	@Override
    	public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
    		jPanel1MouseWheelMoved(evt);
    		}
    });

  }

  public void jPanel1MouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
	  int units = evt.getWheelRotation();

	  // Each wheel notch changes the width by 10%, e.g. 420 becomes 462 for +1 and 378 for -1,
	  // clamped to [100, PEAK_WIDTH].
	  m_execution_panel_width = (int) (( m_execution_panel_width * (1.0 + units * .1)));
	  if(m_execution_panel_width < 100) {
		  m_execution_panel_width = 100;
	  } else if(m_execution_panel_width > PEAK_WIDTH) {
		  m_execution_panel_width = PEAK_WIDTH;
	  }
	// The labels have fixed preferred sizes, so the whole timeline is rebuilt at the new width.
	jPanel1.removeAll();
    populateExecutionTab();
    this.repaint();
  }

  public void jPanel1ComponentMoved(java.awt.event.ComponentEvent evt) {
  }

  private Long getStartTime(String kernel_name, Integer device_id, String host_start_time) {
    // The key is kernel:device:start string, e.g. "vadd:0:12345"; 0 means no earlier zero-end
    // launch shares this key.
    String hash_key = kernel_name + ":" + Integer.toString(device_id) + ":" + host_start_time;
    if (m_last_start_times.containsKey(hash_key)) {
      return m_last_start_times.get(hash_key);
    }
    return new Long(0);
  }

  private void storeStartTime(String kernel_name, Integer device_id, String host_start_time, Long  current_time) {
    // Stores the computed end so the next row with the same key starts there.
    String hash_key = kernel_name + ":" + Integer.toString(device_id) + ":" + host_start_time;
    m_last_start_times.put(hash_key, current_time);
  }

  /**
  * @param args the command line arguments
  */
  public static void main(String args[]) {
    /* Set the Nimbus look and feel */
    /* If Nimbus (introduced in Java SE 6) is not available, stay with the default look and feel. */
    try {
      // Uses the Nimbus look and feel when it is installed; any failure is logged and the default
      // look and feel stays.
      for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
	if ("Nimbus".equals(info.getName())) {
	  javax.swing.UIManager.setLookAndFeel(info.getClassName());
	  break;
	}
      }
    } catch (ClassNotFoundException ex) {
      java.util.logging.Logger.getLogger(NewJFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (InstantiationException ex) {
      java.util.logging.Logger.getLogger(NewJFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (IllegalAccessException ex) {
      java.util.logging.Logger.getLogger(NewJFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    } catch (javax.swing.UnsupportedLookAndFeelException ex) {
      java.util.logging.Logger.getLogger(NewJFrame.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
    }

    // The first two arguments are always the binary and the profile log, whatever the options.
    if (args.length < 2) {
      System.err.println("Usage: aocl report file.aocx profile.mon");
    } else {
      String file_name = args[0];
      String profile_mon = args[1];

      boolean display_gui = true;

      // "--command" switches to printing; other "--" options are ignored, and a single-dash option
      // skips the argument after it.
      for (int ii = 0; ii < args.length; ++ii) {
	switch (args[ii].charAt(0)) {
	  case ('-'):
	    if ((args[ii].charAt(1)) == '-') {
	      String input = args[ii];
	      switch (input.substring(2, input.length())) {
		case "command":
		  display_gui = false;
		  break;
		default:
		  break;
	      }
	    } else {
	      ++ii;
	    }
	    break;
	  default:
	    break;
	}
      }

      // In GUI mode the frame is built on the event thread; in command mode it is built hidden on
      // the main thread, and the constructor prints all output. The -1 focus ids have no effect
      // because the kernel name is null.
      if (display_gui) {
	java.awt.EventQueue.invokeLater(new Runnable() {
	  public void run() {
	    NewJFrame frame = new NewJFrame(file_name, profile_mon, true, null, -1, -1);
	    frame.setVisible(true);
	  }
	});
      } else {
	NewJFrame frame = new NewJFrame(file_name, profile_mon, false, null, -1, -1);
	frame.setVisible(false);
      }
    }
  }

  /**
   * Create the combo boxes or the strings.
   */
  private Object createCombo(String value, int entry_index) {
    JComboBox cb = new JComboBox();
    // Splitting "(a)(b)" on ")(" gives "(a" and "b)", and the outer parentheses are then stripped.
    // Index -1 returns a combo holding "0: a" and "1: b"; index i returns the plain string, and an
    // index past the end returns the combo.
    String[] values = value.split("[)][(]");
    for (int ii = 0; ii < values.length; ++ii) {
      if (entry_index == ii) {
	return values[ii].replaceAll("^[(]", "").replaceAll("[)]$", "");
      }
      cb.addItem("" + ii + ": " + values[ii].replaceAll("^[(]", "").replaceAll("[)]$", ""));
    }
    return cb;
  }

  private java.lang.String getUnits(java.lang.Long time_nanosec) {
    // Returns the largest unit with a nonzero whole count: 2 h gives "h", 90 s gives "min", 500 ms
    // gives "ms".
    if(java.util.concurrent.TimeUnit.HOURS.convert(time_nanosec,  java.util.concurrent.TimeUnit.NANOSECONDS) > 0) {
      return "h";
    } else if (java.util.concurrent.TimeUnit.MINUTES.convert(time_nanosec,  java.util.concurrent.TimeUnit.NANOSECONDS) > 0) {
      return "min";
    } else if (java.util.concurrent.TimeUnit.SECONDS.convert(time_nanosec,  java.util.concurrent.TimeUnit.NANOSECONDS) > 0) {
      return "s";
    } else {
      return "ms";
    }
  }

  private double getTime(java.lang.Long time_nanosec) {
    if(java.util.concurrent.TimeUnit.HOURS.convert(time_nanosec,  java.util.concurrent.TimeUnit.NANOSECONDS) > 0) {
      // Converts to the unit chosen by getUnits, e.g. 90e9 ns gives 1.5 min and 500e6 ns gives
      // 500.0 ms.
      return ((double)time_nanosec) * 1.0E-9 / (60.0 * 60.0);
    } else if (java.util.concurrent.TimeUnit.MINUTES.convert(time_nanosec,  java.util.concurrent.TimeUnit.NANOSECONDS) > 0) {
	return ((double)time_nanosec) * 1.0E-9 / (60.0);
    } else if (java.util.concurrent.TimeUnit.SECONDS.convert(time_nanosec,  java.util.concurrent.TimeUnit.NANOSECONDS) > 0) {
	return ((double)time_nanosec) * 1.0E-9;
    } else { //ms
	return ((double)time_nanosec) * 1.0E-6;
    }
  }
  private String moduleKey(String module_name, String function_name) {
    // Builds keys such as "lsu3.vadd", joining the instruction and function names as parseDocument
    // uses them.
    return module_name + "." + function_name;
  }

  private class ColumnHeaderToolTips extends MouseMotionAdapter {
    ColumnHeaderToolTips() {
    }

    //  Set the header tooltip for the column under the mouse.
    public void mouseMoved(MouseEvent event) {
      //  Get the column index at the mouse point.
      java.awt.Point p = event.getPoint();
      JTableHeader header = (JTableHeader)event.getSource();
      JTable table = header.getTable();
      TableColumnModel colModel = table.getColumnModel();
      // The tooltip is cleared first and then set by the view column index under the mouse;
      // columns 0 and 1 get none.
      int vColIndex = colModel.getColumnIndexAtX(p.x);
      header.setToolTipText(null);
      if (vColIndex == SOURCE_PANEL_BW_COLUMN) {
    	header.setToolTipText(BW_DESC);
      }
      else if (vColIndex == SOURCE_PANEL_OCCUPANCY_COLUMN) {
        header.setToolTipText(OCCUPANCY_DESC);
      }
      else if (vColIndex == SOURCE_PANEL_STALL_COLUMN) {
        header.setToolTipText(STALL_DESC);
      }
      else if (vColIndex == SOURCE_PANEL_ATTRIBUTE_COLUMN) {
        header.setToolTipText(ATTR_DESC);
      }
    }
  }
  // Column indices match the six model columns created in initComponents; data columns start at 2,
  // which getCellEditor uses to index the four editors.
  public static int CHAR_WIDTH = 8; //in pixels
  public static int SOURCE_PANEL_LINE_NUM_COLUMN = 0;
  public static int SOURCE_PANEL_CODE_COLUMN = 1;
  public static int SOURCE_PANEL_DATA_START_COLUMN = 2;
  public static int SOURCE_PANEL_ATTRIBUTE_COLUMN = 2;
  public static int SOURCE_PANEL_STALL_COLUMN = 3;
  public static int SOURCE_PANEL_OCCUPANCY_COLUMN = 4;
  public static int SOURCE_PANEL_BW_COLUMN = 5;

  // BASE_WIDTH is the starting timeline width and the unit for scale divisions; PEAK_WIDTH is the
  // zoom ceiling.
  public static int BASE_WIDTH = 420;
  public static int PEAK_WIDTH = 32000;

  public static String BW_DESC = "<html>Reports the bandwidth utilization of the channel or global memory operation.<br>Local memory do not have bandwidth reported.</html>";
  public static String OCCUPANCY_DESC = "<html>Percentage of time that this instruction does a unit of work.<br>Hover over this to get the activity, which takes into account<br>branching statements (if-else conditions).</html>";
  public static String STALL_DESC = "<html>Percentage of time that this instruction stalls the pipeline<br>(e.g. stalling due to bandwidth constraints of board).</html>";
  public static String ATTR_DESC = "Displays various characteristics about instruction.";  
}
