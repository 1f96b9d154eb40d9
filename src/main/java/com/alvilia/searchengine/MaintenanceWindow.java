/*
 * Index maintenance frame. It shows the shared file list model in a multi-select table and has
 * buttons that add a file, re-index files changed since indexing, and remove the selected rows,
 * each through IndexUtils; a fourth button resets the saved window geometry. The main frame is
 * registered as its component listener, so moving or resizing this window saves both windows'
 * geometry through Main.updatePrefs. Positions are read and written through the same preferences
 * node as Main.prefs. It hides rather than disposes on close, so the single instance created in
 * main is reused.
 */
package com.alvilia.searchengine;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

class MaintenanceWindow extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * A separate label from Main's count; it is set once when the window is built.
	 */
	final static JLabel  numItemsIndexed = new JLabel("0");
	/**
	 * Static, so the table can be reached without a reference to this window.
	 */
	static JTable fileTable = null;

	public MaintenanceWindow(final Main mainWindow, final Preferences prefs) {
		setTitle("Search Engine Maintenance");
		// Hiding instead of disposing lets Main's Maintenance button show the same instance again.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setIconImage(new ImageIcon(getClass().getResource(
				"MagnifyingGlass.jpg")).getImage());
		// Reads Main.prefs, so the main frame must already exist when this window is built.
		positionMaintWindow();

		Box mainBox = Box.createVerticalBox();
		add(mainBox);

		JLabel title = new JLabel("Search Engine - Index Maintenance");
		title.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
		Box titleBox = Box.createHorizontalBox();     // Left-align label
		titleBox.add(title);
		titleBox.add(Box.createHorizontalStrut(50));  // Guarantee minimum widths
		mainBox.add(titleBox);
		mainBox.add(Box.createVerticalStrut(10));

		mainBox.add(Box.createGlue());

		// Backed by the same model whose row count both count labels display.
		fileTable = new JTable(FileListModel.getModel());
		fileTable.setRowSelectionAllowed(true);
		fileTable.setColumnSelectionAllowed(false);
		fileTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		JScrollPane scrollPane = new JScrollPane(fileTable);
		fileTable.setFillsViewportHeight(true);  // table fills the whole viewport
		mainBox.add(scrollPane);

		Box btnsBox = Box.createHorizontalBox();
		mainBox.add(btnsBox);
		mainBox.add(Box.createVerticalStrut(10));

		btnsBox.add(Box.createHorizontalGlue());
		JButton addFileBtn = new JButton("Add File...");
		btnsBox.add(addFileBtn);
		addFileBtn.setMnemonic(KeyEvent.VK_A);
		addFileBtn.setActionCommand("ADD");
		addFileBtn.setToolTipText("Select a file to add to the index");

		btnsBox.add(Box.createHorizontalGlue());
		JButton rebuildOutOfDateBtn  = new JButton("Rebuild Out-of-date");
		btnsBox.add(rebuildOutOfDateBtn);
		rebuildOutOfDateBtn.setMnemonic(KeyEvent.VK_O);
		rebuildOutOfDateBtn.setActionCommand("REBUILD SELECTED");
		rebuildOutOfDateBtn.setToolTipText("Re-index any files modified since "+
				"they were indexed");

		btnsBox.add(Box.createHorizontalGlue());
		JButton removeSelectedBtn = new JButton("Remove Selected Files");
		btnsBox.add(removeSelectedBtn);
		removeSelectedBtn.setMnemonic(KeyEvent.VK_R);
		removeSelectedBtn.setActionCommand("REMOVE");
		removeSelectedBtn.setToolTipText("Remove selected files from the index");
		btnsBox.add(Box.createHorizontalGlue());

		// Footer:
		Box footer = Box.createHorizontalBox();
		mainBox.add(footer);
		footer.add(Box.createHorizontalStrut(10));
		JButton resetBtn  = new JButton("Reset Windows");
		resetBtn.setMnemonic(KeyEvent.VK_W);
		resetBtn.setActionCommand("RESET");
		resetBtn.setToolTipText("Reset saved window positions to default values");
		footer.add(resetBtn);
		footer.add(Box.createGlue());

		footer.add(new JLabel("Number of files indexed: "));
		// Reflects only the rows loaded before this window was created.
		numItemsIndexed.setText(""+FileListModel.getModel().getRowCount());
		footer.add(numItemsIndexed);

		footer.add(Box.createGlue());
		footer.add(new JLabel("Search Engine version "+Main.VERSION));
		footer.add(Box.createHorizontalStrut(10));

		// Events:
		this.addComponentListener(mainWindow);

		resetBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evnt) {
				try {
					// Clears every key in the node. Afterwards both positioning methods find -1
					// and fall back to the default sizes, centre the windows, and save the new
					// positions.
					prefs.clear();
					// Restores the last-directory entry after the clear, so it is reset to the
					// home directory rather than left absent.
					prefs.put(Main.LAST_DIRECTORY, System.getProperty("user.home"));
					mainWindow.positionWindow();
					positionMaintWindow();
				} catch(BackingStoreException e) { e.printStackTrace(); }
			}
		});

		addFileBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Defers the add until the current event has been handled on the event dispatch
				// thread.
				SwingUtilities. invokeLater(new Runnable() {
					public void run() {
						IndexUtils.addFileToIndex();
					}
				});
			}
		});

		rebuildOutOfDateBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities. invokeLater(new Runnable() {
					public void run() {
						IndexUtils.updateIndex();
					}
				});
			}
		});

		removeSelectedBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs at once on the event dispatch thread, unlike the add and rebuild actions,
				// which are deferred.
				IndexUtils.removeSelectedFilesFromIndex();
			}
		});

	} // end constructor


	/**
	 * Uses the same -1 sentinel as Main.positionWindow, with a default size of 700x500.
	 */
	void positionMaintWindow() {
		int xPos = Main.prefs.getInt(Main.MAINT_X, -1);
		int yPos = Main.prefs.getInt(Main.MAINT_Y, -1);
		int height = Main.prefs.getInt(Main.MAINT_HEIGHT, 500);
		int width = Main.prefs.getInt(Main.MAINT_WIDTH, 700);

		setSize(width, height);
		if(xPos == -1){
			setLocationRelativeTo(null);  // centers
			Main.prefs.putInt(Main.MAINT_X, getX());
			Main.prefs.putInt(Main.MAINT_Y, getY());
		}
		else
			setLocation(xPos, yPos);
	}

} /* end class */
