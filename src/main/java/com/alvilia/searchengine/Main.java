/*
 * Builds and runs the main search window. The entry point first creates the frame, which opens the
 * per-user preferences node. It then resolves the index file path under the user's home directory,
 * loads the index, and creates the maintenance window, which opens straight away when nothing is
 * indexed yet. Typing terms enables the Search button, and the radio buttons choose which of three
 * IndexUtils searches receives the text and the result pane. Moves and resizes of this frame and
 * of the maintenance window are written back to preferences, so window geometry persists between
 * runs.
 */
package com.alvilia.searchengine;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Main extends JFrame implements ComponentListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Bare file name; main joins it to the user's home directory, so it is never used as a path on
	 * its own.
	 */
	final static String DEFAULT_FILE_NAME = "SrchNgn.txt";
	final static String VERSION = "1.1";

	/**
	 * Stays null until main builds the full path; the About dialog reads it to report the file and
	 * its size.
	 */
	static String indexFileName = null;
	/**
	 * Created in the constructor and shared: MaintenanceWindow reads and writes the same node
	 * through this field.
	 */
	static Preferences prefs = null;
	/**
	 * Read in main only after the index has been loaded, where zero is taken to mean an empty
	 * index.
	 */
	static long nextID;

	static ImageIcon appIcon = null;
	/**
	 * Static so that main can set the count once the index is loaded, after the frame already
	 * exists.
	 */
	final static JLabel numItemsIndexed = new JLabel("0");

	private final JButton searchBtn;
	private final JButton aboutBtn;

	/**
	 * Starts as AND to match the radio button that is preselected below.
	 */
	private SearchType selectedSearch = SearchType.AND;
	private JTextField searchTerms;
	private JTextPane results;

	static JFrame maintenanceWindow = null;


	/* Keys for Preference API: */
	final static String INDEX_FILE_NAME = "index_file";
	/**
	 * Preference keys for the main frame's geometry; the MAINT_ keys below hold the maintenance
	 * window's.
	 */
	final static String MAIN_X = "Xpos";
	final static String MAIN_Y = "Ypos";
	final static String MAIN_HEIGHT = "height";
	final static String MAIN_WIDTH = "width";
	final static String MAINT_X = "maintXpos";
	final static String MAINT_Y = "maintYpos";
	final static String MAINT_HEIGHT = "maintHeight";
	final static String MAINT_WIDTH = "maintWidth";
	final static String FILE_HEADER = "SearchData 1.0";
	final static String FILE_ENCODING = "UTF8";
	/* Last directory visited when file chooser opened: */
	final static String LAST_DIRECTORY = "LastvisitedDir";


	public static void main(String args[]) {
		// The constructor must run first, because it creates prefs, which the next line reads.
		final Main mainWindow = new Main();

		indexFileName = prefs.get(INDEX_FILE_NAME, DEFAULT_FILE_NAME);
		String userHomeDir = System.getProperty("user.home");
		String sepChar = System.getProperty("file.separator");
		// With the default name and a home directory of /home/u, this yields /home/u/SrchNgn.txt.
		indexFileName = userHomeDir + sepChar + indexFileName;

		mainWindow.setVisible(true);
		// The index is loaded before the maintenance window is built, so that window's table and
		// count label see the loaded rows.
		IndexUtils.initializeIndexFromFile();

		maintenanceWindow = new MaintenanceWindow(mainWindow, prefs);
		// The count shown is the number of rows in the shared file list model.
		numItemsIndexed.setText(""+FileListModel.getModel().getRowCount());

		if(nextID == 0)   				// Nothing indexed yet
			maintenanceWindow.setVisible(true);
	}

	public Main() {
		setTitle("Search Engine");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// getResource looks the image up relative to this class's package.
		appIcon = new ImageIcon(getClass().getResource("MagnifyingGlass.jpg"));
		setIconImage(appIcon.getImage());
		prefs = Preferences.userNodeForPackage(Main.class);
		// Depends on prefs, which the previous line sets.
		positionWindow();

		Box mainBox = Box.createVerticalBox();
		add(mainBox);

		JLabel title = new JLabel("Search Engine");
		title.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
		Box titleBox = Box.createHorizontalBox();     // Left-align label
		titleBox.add(title);
		titleBox.add(Box.createHorizontalStrut(50));  // Guarantee minimum width
		mainBox.add(titleBox);
		mainBox.add(Box.createGlue());

		Box searchBox = Box.createHorizontalBox();
		mainBox.add(searchBox);
		mainBox.add(Box.createGlue());
		searchBox.add(Box.createGlue());
		searchBox.add(new JLabel("Search Terms:", SwingConstants.RIGHT));

		searchTerms = new JTextField(40);
		JPanel searchTermsPanel = new JPanel();
		searchTermsPanel.add(searchTerms);
		searchBox.add(searchTermsPanel);

		searchBtn = new JButton("Search");
		searchBtn.setMnemonic(KeyEvent.VK_S);
		searchBtn.setToolTipText("Search indexed files for search terms");
		searchBtn.setEnabled(false);	// Enabled when search terms typed in
		// Pressing Enter anywhere in the frame triggers this button, but only once it has been
		// enabled.
		getRootPane().setDefaultButton(searchBtn);
		searchBox.add(searchBtn);
		searchBox.add(Box.createGlue());

		Box btnsBox = Box.createHorizontalBox();
		ButtonGroup group = new ButtonGroup();

		JRadioButton andBtn = new JRadioButton("All of the Search Terms");
		andBtn.setMnemonic(KeyEvent.VK_A);
		// The selection is tracked through the listeners below, which set selectedSearch, rather
		// than read back from this action command.
		andBtn.setActionCommand("AND");
		andBtn.setSelected(true);
		group.add(andBtn);
		btnsBox.add(andBtn);

		JRadioButton orBtn = new JRadioButton("Any of the Search Terms");
		orBtn.setMnemonic(KeyEvent.VK_O);
		orBtn.setActionCommand("OR");
		group.add(orBtn);
		btnsBox.add(orBtn);

		JRadioButton phraseBtn = new JRadioButton("Exact Phrase");
		phraseBtn.setMnemonic(KeyEvent.VK_P);
		phraseBtn.setActionCommand("PHRASE");
		group.add(phraseBtn);
		btnsBox.add(phraseBtn);

		mainBox.add(btnsBox);
		mainBox.add(Box.createGlue());

		results = new JTextPane();
		results.setEditable(false);
		mainBox.add(results);
		mainBox.add(Box.createGlue());

		// Footer:
		Box footerBox = Box.createHorizontalBox();
		footerBox.add(Box.createHorizontalStrut(10));
		JButton maintBtn  = new JButton("Maintenance...");
		maintBtn.setMnemonic(KeyEvent.VK_M);
		maintBtn.setToolTipText("Show index maintenance window");
		footerBox.add(maintBtn);
		footerBox.add(Box.createGlue());

		footerBox.add(new JLabel("Number of files indexed: "));
		footerBox.add(numItemsIndexed);

		footerBox.add(Box.createGlue());
		aboutBtn = new JButton("About...");
		aboutBtn.setActionCommand("ABOUT");
		aboutBtn.setMnemonic(KeyEvent.VK_B);
		aboutBtn.setToolTipText("About Search Engine");
		footerBox.add(aboutBtn);
		footerBox.add(Box.createHorizontalStrut(10));
		mainBox.add(footerBox);

		// Event Listeners:
		addComponentListener(this);

        searchTerms.requestFocusInWindow();
        searchTerms.requestFocus();

		// Any of the three document events re-checks the field, so inserts, deletions and
		// attribute changes all keep the button state current.
		searchTerms.getDocument().addDocumentListener(new DocumentListener(){
			@Override public void insertUpdate(DocumentEvent e) { updateSearchBtn();  }
			@Override public void removeUpdate(DocumentEvent e) { updateSearchBtn();  }
			@Override public void changedUpdate(DocumentEvent e){ updateSearchBtn();  }
		});

		maintBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evnt) {
				searchTerms.requestFocus();
				maintenanceWindow.setVisible(true);
				maintenanceWindow.toFront();
			}
		});

		andBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evnt) {
				selectedSearch = SearchType.AND;
				searchTerms.requestFocus();
			}
		});

		orBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evnt) {
				selectedSearch = SearchType.OR;
				searchTerms.requestFocus();
			}
		});

		phraseBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evnt) {
				selectedSearch = SearchType.PHRASE;
				searchTerms.requestFocus();
			}
		});

		searchBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evnt) {
				// Sends the raw field text and the shared result pane to the IndexUtils method for
				// the chosen search kind.
				switch(selectedSearch){
				case AND:
					IndexUtils.doAndSearch(searchTerms.getText(), results);
					break;
				case OR:
					IndexUtils.doOrSearch(searchTerms.getText(), results);
					break;
				case PHRASE:
					IndexUtils.doPhraseSearch(searchTerms.getText(), results);
					break;
				}
				searchTerms.requestFocus();
			}
		});

		aboutBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evnt) {
				File indexFile = new File(indexFileName);
				// File.length returns 0 when the file does not exist, so a missing index shows as
				// 0 bytes.
				long size = indexFile.length();

				JOptionPane.showMessageDialog(null,
						"Search Engine "+VERSION+"\n"+
								"Model Solution to COP-2805 Search Engine Project\n"+
								"Written by Jordan Sample, Springfield USA\n"+
								"(Index data file: "+indexFileName +",\n"+
								"size: "+size + " bytes)",
						"Search Engine",
						JOptionPane.INFORMATION_MESSAGE,
						appIcon);
				searchTerms.requestFocus();
			}
		});
	} // end constructor


	/**
	 * Enabled for any non-empty text, including spaces only; an empty field disables the button.
	 */
	private void updateSearchBtn(){
		String terms = searchTerms.getText();
		searchBtn.setEnabled(terms.length() != 0);
	}

	/**
	 * Also fires for the maintenance window, which registers this frame as its listener.
	 */
	@Override
	public void componentMoved(ComponentEvent e) { updatePrefs(); }

	@Override
	public void componentResized(ComponentEvent e) { updatePrefs(); }

	@Override
	public void componentShown(ComponentEvent e) {}

	@Override
	public void componentHidden(ComponentEvent e) {}

	
	/**
	 * Saves geometry for both windows whenever either one moves or resizes. Re-putting
	 * LAST_DIRECTORY keeps the stored value, or stores the home directory if none is saved.
	 */
	void updatePrefs() {
		prefs.put(LAST_DIRECTORY, prefs.get(LAST_DIRECTORY, System.getProperty("user.home")));
		prefs.putInt(Main.MAIN_WIDTH, getWidth());
		prefs.putInt(Main.MAIN_HEIGHT, getHeight());
		prefs.putInt(Main.MAIN_X, getX());
		prefs.putInt(Main.MAIN_Y, getY());

		// Null until main creates the maintenance window, since the constructor's positioning can
		// raise events before then.
		if(Main.maintenanceWindow == null)
			return;
		// A hidden maintenance window keeps its last saved geometry.
		if(Main.maintenanceWindow.isVisible()){
			prefs.putInt(Main.MAINT_WIDTH, Main.maintenanceWindow.getWidth());
			prefs.putInt(Main.MAINT_HEIGHT, Main.maintenanceWindow.getHeight());
			prefs.putInt(Main.MAINT_X, Main.maintenanceWindow.getX());
			prefs.putInt(Main.MAINT_Y, Main.maintenanceWindow.getY());
		}
	}

	/**
	 * -1 marks a position that has never been saved. In that case the frame uses the stored size
	 * or 800x600, is centred, and the centred position is saved so later runs reuse it.
	 */
	void positionWindow() {
		int xPos = prefs.getInt(MAIN_X, -1);
		int yPos = prefs.getInt(MAIN_Y, -1);
		int height = prefs.getInt(MAIN_HEIGHT, 600);
		int width = prefs.getInt(MAIN_WIDTH, 800);

		setSize(width, height);
		// Only the x key is tested; the saved y is assumed to be present whenever x is.
		if(xPos == -1){
			setLocationRelativeTo(null);  // centers
			prefs.putInt(MAIN_X, getX());
			prefs.putInt(MAIN_Y, getY());
		}
		else
			setLocation(xPos, yPos);
	}

} /* end main class  */
