package com.alvilia.searchengine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

/*
 * A table model for Model/View with MaintenanceWindow.  A singleton,
 * obtained through getModel().
 * 
 * The list of files is contained in the static variable "fileList",
 * used elsewhere as well. 
 */
class FileListModel extends AbstractTableModel {

  private static final long serialVersionUID = 1L;
  
  private String[] columnNames = {
      "File Name",
      "Status" };
  private static FileListModel model = null;

  /**
   * The table's rows are this list in order: row i is fileList.get(i), so reordering the list
   * changes what each row shows.
   */
  static List<FileItem> fileList = new ArrayList<FileItem>();
  
  // Remembers the most recently created instance as the shared model
  FileListModel(){ 
    model = this; 
  }
  public static FileListModel getModel() {
    if(model == null) {
      model = new FileListModel();
    }

    return model;
  }
  
  public String getFileName(long docID){
    for(FileItem file : fileList) {
      if(file.fileID == docID){
        return file.fileName;
      }
    }
    return null;
  }
  
  // This is needed by maintenance window
  Set<Long> getSelectedFiles() {
    Set<Long> selectedFiles = new HashSet<Long>();
    
    for(int row: MaintenanceWindow.fileTable.getSelectedRows()){
      // Selected view rows are used directly as fileList indexes, so the table's row order must
      // match the list order.
      selectedFiles.add(fileList.get(row).fileID);
    }
    
    return selectedFiles;
  }

  /**
   * Add a file to the list of indexed files.  Does not index it.
   * 
   * @param fileName the name of the file to be added to the list.
   * @return the file ID assigned to the file
   */
  public long addFile(String fileName) {
    // The ID counter is saved with the index and never decremented here, so a removed file's ID is
    // not handed out again.
    long docID;

    // Assign a doc id
    docID = Main.nextID++;

    // Add to the model's file list
    File file = new File(fileName);

    // lastModified() gives 0 for a missing file; this recorded time is what the Status column
    // compares against.
    long modTimeStamp = file.lastModified();
    FileItem fi = new FileItem(docID, fileName, modTimeStamp);
    fileList.add(fi);
    fireTableDataChanged();

    Main.numItemsIndexed.setText(
        "" + FileListModel.fileList.size());
    MaintenanceWindow.numItemsIndexed.setText(
        "" + FileListModel.fileList.size());

    return docID;
  }

  /*
   * Removes a FileItem from the list of indexed files.  Searches for
   * the docID, not the file name.
   */
  public void removeFile(long docID) {
    Iterator<FileItem> it = fileList.iterator();
    
    while(it.hasNext()) {
      FileItem file = it.next();
      if (file.fileID == docID) {
        // addFile gives each file its own ID, so stopping at the first match removes the only
        // entry.
        it.remove();
        break;
      }
    }
    // The table is refreshed even when docID was not found.
    fireTableDataChanged();

    Main.numItemsIndexed.setText("" + fileList.size());
    MaintenanceWindow.numItemsIndexed.setText("" + fileList.size());
  }


  /**
   * Find a file's docID, given its name.
   * 
   * @param fileName the file name to look up
   * @return the docID or null if no files found.
   */
  public Long getDocID(String fileName) {
    for(FileItem file : fileList) {
      if(file.fileName.equals(fileName)){
        // Boxed so that null can mean no such file.
        return file.fileID;
      }
    }
    return null;
  }

  /**
   * Check whether a file is in the indexed files list
   * 
   * @param fileName The canonical name of the file
   * @return true if a file with that name is listed.
   */
  public boolean contains(String fileName) {
    for(FileItem fi : fileList) {
      if (fi.fileName.equals(fileName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Get the docIDs of all files in the index. Returns a Set as sometimes
   * additional ops like set intersect will be needed.
   * 
   * @return a TreeSet of long
   */
  public Set<Long> getAllDocIDs() {
    // A new TreeSet on each call, so callers may modify it; iteration runs in ascending docID
    // order.
    Set<Long> results = new TreeSet<Long>();
    for(FileItem file : fileList) {
      results.add(file.fileID);
    }
    return results;
  }

  // Updates the mod time for one file. This is used as the next
  // step to updating documents. docID is unique
  void updateFileModTime(long docID) {
    for(Iterator<FileItem> it = fileList.iterator(); it.hasNext();){
      FileItem fi = it.next();
      if( fi.fileID == docID) {
        // Stores the file's current on-disk time, so the Status column shows Indexed again after
        // reindexing.
        fi.modificationTime = new File(fi.fileName).lastModified();
        break;
      }
    }
    fireTableDataChanged();
  }

  /**
   * Write the index and file list to the index file, so the saved index
   * stays current and doesn't need to be rebuilt when the application is
   * started again.
   * 
   * This is called each and
   * every time a file is indexed, removed from the index, or the index is
   * updated.
   */
  void saveIndexToFile() {
    File indexFile = new File(Main.indexFileName);

    if( ! indexFile.exists()) {
      try {
        indexFile.createNewFile();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    PrintWriter file = null;
    try {

      // Overwrites the whole file in UTF-8, the charset initializeIndexFromFile reads with.
      file = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
          indexFile), Main.FILE_ENCODING));
      // The reader rejects the file unless this first line matches exactly.
      file.println(Main.FILE_HEADER);

      // Second line is the ID counter, so new IDs continue from here after a restart.
      file.println(Main.nextID);

      // File list: id TAB filename TAB modfication-time
      for(FileItem fi : fileList) {
        file.println(fi.fileID + "\t" + fi.fileName + "\t" +
                          fi.modificationTime);
      }
      file.println(); // blank line ends header portion

      // Index
      for(String word: IndexUtils.invertedIndex.keySet()){
        Set<DocPos> dataSet = IndexUtils.invertedIndex.get(word);

        file.print(word);
        for(DocPos dp : dataSet) {
          // Each index line is the word, then space-separated docID,pos pairs, e.g. "cat 3,0 3,17
          // 5,2".
          file.print(" " + dp.docID + "," + dp.pos);
        }
        file.println();
      }
      file.close();
    }
    catch (Exception e) {
      e.printStackTrace();
      System.exit(0);
    }
  } 


  /*
   * What follows is the code specifically required for a TableModel.
   * Row and column numbers start at zero.
   */
  @Override
  public int getColumnCount(){
    return columnNames.length;
  }
  @Override
  public int getRowCount() { 
    return fileList.size(); 
  }
  @Override
  public String getColumnName(int col) { 
    return columnNames[col]; 
  }
  
  @Override
  public Object getValueAt(int row, int col) {
    FileItem fileData = fileList.get(row);

    // Return the right column's data. Column numbers start with zero.
    switch (col) {
    case 0: return fileData.fileName;
    case 1: 
      File file = new File(fileData.fileName);
      FileStatus status = FileStatus.OKAY;
      // Checked against the disk on every call; a missing file reports MISSING first, and a time
      // older than the recorded one stays OKAY.
      if( !file.exists()) {
        status = FileStatus.MISSING; 
      }
      else if(file.lastModified() > fileData.modificationTime ){
        status = FileStatus.NEEDS_UPDATE;
      }
      return status;
    }
    return null;
  }

  /*
   * Column-based class (Model/View optimization). Every column is
   * reported as String.class.
   * 
   * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
   */
  @Override
  public Class<?> getColumnClass(int col) {
    return String.class;
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    return false;
  }

}
