package com.alvilia.searchengine;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;

class IndexUtils {

  /**
   * A map of words to their documents and positions.
   */
  static Map<String, SortedSet<DocPos>>invertedIndex = 
      new HashMap<String, SortedSet<DocPos>>();

  // Search & maintenance methods

  static void doAndSearch(String searchTerms, JTextPane resultsPane) {
    Set<Long> files = FileListModel.getModel().getAllDocIDs();

    for(String word : searchTerms.replaceFirst("^[^a-zA-Z0-9-]+", "").split("[^a-zA-Z0-9-]+")) {
      // Once the intersection is empty, no later word can add files back.
      if(files.size() == 0) {
        break;
      }

      // Lowercased because addDocData stores every key in lowercase.
      Set<DocPos> positions = invertedIndex.get(word.toLowerCase());

      if(positions == null) {
        // Word not in index; no matches in any document:
        files.clear();
        break;
      }
      // else

      Set<Long>filesContainingWord = new TreeSet<Long>();

      for(DocPos position: positions) {
        filesContainingWord.add(position.docID);
      }

      // AND keeps only files holding every word, e.g. {1,2,3} retained with {2,3,7} leaves {2,3}.
      files.retainAll(filesContainingWord);
    }

    StringBuilder results = new StringBuilder();
    if(files.size() > 0){
      results.append("   Matching Files:\n");
    } 
    else {
      results.append("   No Matching Files found.");
    }

    for(Long docID : files) {
      results.append("\n" + FileListModel.getModel().getFileName(docID));
    }
    resultsPane.setText(results.toString());
  }

  static void doOrSearch(String searchTerms, JTextPane resultsPane) {
    // OR is a union; unknown words are skipped rather than emptying the result.
    Set<Long> files = new TreeSet<Long>();

    for(String word : searchTerms.split("[^a-zA-Z0-9-]+")) {
      Set<DocPos> positions = invertedIndex.get(word.toLowerCase());

      if(positions == null) {
        // Word not in index; no matches in any document:
        continue;
      }
      // else

      for(DocPos position: positions) {
        files.add(position.docID);
      }
    }

    StringBuilder results = new StringBuilder();
    if(files.size() > 0){
      results.append("   Matching Files:\n");
    } 
    else {
      results.append("   No Matching Files found.");
    }

    for(Long docID : files) {
      results.append("\n" + FileListModel.getModel().getFileName(docID));
    }
    resultsPane.setText(results.toString());
  }

  static void doPhraseSearch(String searchTerms, JTextPane resultsPane) {
    // Holds the position of the last matched word of each partial phrase, not its first word.
    Set<DocPos> phraseEndsSoFar = new TreeSet<DocPos>();

    String[] words = searchTerms.toLowerCase().replaceFirst("^[^a-z0-9-]+", "").split("[^a-z0-9-]+");

    if( words.length > 0) {
      Set<DocPos> firstWordPositions = invertedIndex.get(words[0]);
      // First word not in index; no matches in any document:
      if(firstWordPositions != null) {
        phraseEndsSoFar.addAll(firstWordPositions);
      }
      // The first word is consumed here; the loop matches the remaining words.
      words = Arrays.copyOfRange(words, 1, words.length);
    }

    for(String word : words) {
      if(phraseEndsSoFar.size() == 0) {
        break;
      }

      Set<DocPos> positions = invertedIndex.get(word);

      if(positions == null) {
        // Word not in index; no matches in any document:
        phraseEndsSoFar.clear();
        break;
      }
      // else

      Set<DocPos> newPhraseEnds = new TreeSet<DocPos>();

      for(Iterator<DocPos>it=phraseEndsSoFar.iterator(); 
          it.hasNext();){
        DocPos lastWordInPhraseSoFar = it.next();
        // A phrase continues only if the next word sits at exactly pos+1 in the same document:
        // "big" at (4,10) and "cat" at (4,11) keep (4,11).
        DocPos nextWord = new DocPos(
            lastWordInPhraseSoFar.docID, lastWordInPhraseSoFar.pos+1);
        if( positions.contains(nextWord)) {
          newPhraseEnds.add(nextWord);
        }
      }
      phraseEndsSoFar = newPhraseEnds;
    }

    StringBuilder results = new StringBuilder();
    if(phraseEndsSoFar.size() > 0){
      results.append("   Matching Files:\n");
    } 
    else {
      results.append("   No Matching Files found.");
    }

    // A document can hold the phrase at several places; the set lists each file once.
    Set<Long> docsContainingPhrase = new HashSet<Long>();
    for(DocPos dp : phraseEndsSoFar) {
      docsContainingPhrase.add(dp.docID);
    }
    FileListModel model = FileListModel.getModel();
    for(long docID : docsContainingPhrase) {
      results.append("\n" + model.getFileName(docID));
    }
    resultsPane.setText(results.toString());
  }

  /**
   * Method to add a new file to the index. A file selector is shown; if the
   * user selected a readable file that is not yet in the list, the file is
   * added to the list of files, indexed, and then the index is saved to the
   * index file.
   */
  static void addFileToIndex() {
    String lastDir = Main.prefs.get(Main.LAST_DIRECTORY, ".");

    // Open a new file selector window:
    FileDialog fd = new FileDialog(Main.maintenanceWindow, 
        "Select file to index",  FileDialog.LOAD);
    fd.setDirectory( lastDir );
    fd.setIconImage(Main.appIcon.getImage());
    fd.setVisible(true);

    File[] selectedFiles = fd.getFiles();

    if(selectedFiles.length == 0){
      // User canceled box; do nothing
      return;
    }

    // Only the first selected file is used.
    File file = selectedFiles[0];

    if(! (file.exists() && file.isFile() && file.canRead())){
      JOptionPane.showMessageDialog(null, 
          "File \"" + file.getName() + "\" can't be indexed!");
      return;
    }

    // The directory is remembered only for a file that passed the checks above.
    lastDir = file.getParent();
    Main.prefs.put(Main.LAST_DIRECTORY, lastDir);

    // Reach this point, indexing the file
    String fileName = null;
    try {
      // Canonical form lets contains() recognise one file reached through different paths.
      fileName = file.getCanonicalPath();
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
    }

    FileListModel model = FileListModel.getModel();

    // Already indexed? The fileList stores the name, so search on name. 
    if(model.contains(fileName)){
      return;
    }

    // Order matters: addDocData looks the name up by docID, so the file must be listed first;
    // saving comes last so the file reflects both.
    long docID = model.addFile(fileName);
    addDocData(docID);
    model.saveIndexToFile();


  }


  static void removeSelectedFilesFromIndex() {
    FileListModel model = FileListModel.getModel();
    Set<Long> selectedFiles = model.getSelectedFiles();

    if(selectedFiles.size() == 0){
      return;
    }

    // Show the selected files to the user:
    String filesToRemove = "";
    for(long docID : selectedFiles) {
      filesToRemove = filesToRemove + 
          model.getFileName(docID) + "\n";
    }
    int status = JOptionPane.showConfirmDialog(Main.maintenanceWindow, 
        "Remove these files from the index:\n"+ filesToRemove);

    // Any answer other than OK, including closing the dialog, leaves the index unchanged.
    if(status != JOptionPane.OK_OPTION) {
      return;
    }

    for(long docID : selectedFiles) {
      removeDocData(docID);
      model.removeFile(docID);
    }
    model.saveIndexToFile();
  }

  static void removeDocData(long docID) {
    // Iterates a copy of the keys because words are removed from the map inside the loop; removing
    // during keySet iteration would throw ConcurrentModificationException.
    Set<String> keys = new HashSet<String>(invertedIndex.keySet());
    Iterator<DocPos> it;

    for(String word: keys) {
      Set<DocPos> data = invertedIndex.get(word);

      for(it=data.iterator(); it.hasNext();){
        DocPos dp = it.next();
        if(dp.docID == docID) {
          it.remove();
        }
      }
      // Keeps the rule that every key maps to at least one position.
      if(data.size() == 0){
        invertedIndex.remove(word);
      }
    }
  }


  static void addDocData(long docID) {
    Scanner in = null;
    try {
      in = new Scanner(
          new File(FileListModel.getModel().getFileName(docID)));

      // Counts only kept words, so words split by punctuation-only tokens stay adjacent: in "cat
      // ... dog", cat is 0 and dog is 1.
      int position = 0;

      while(in.hasNext()) {
        String word = in.next().toLowerCase();

        // Keeps letters, digits and hyphens: "Don't" becomes "dont", "e-mail" stays as is.
        word = word.replaceAll("[^a-zA-Z0-9-]+", "");

        if(word.length() == 0) {
          continue;
        }

        DocPos dp = new DocPos(docID, position);

        if(! invertedIndex.containsKey(word))  {
          invertedIndex.put(word, new TreeSet<DocPos>());
        }
        Set<DocPos>docPosForWord = invertedIndex.get(word);
        docPosForWord.add(dp);
        position++;
      }
    }
    catch (Exception e) {
      // On a read failure the trace is printed and words already added stay in the index.
      e.printStackTrace();
    }
    finally {
      if(in != null) {
        in.close();
      }
    }
  }

  static void updateIndex() {
    FileListModel model = FileListModel.getModel();
    int numFiles = model.getRowCount();

    if( numFiles == 0) {
      return;
    }

    // First find files which need updating:
    Set<Long> docsNeedingUpdate = new HashSet <Long>();
    // Statuses are collected before any reindexing, since reindexing changes the recorded times
    // they are computed from.
    for(int i = 0; i < numFiles; i++) {
      FileStatus status = (FileStatus) model.getValueAt(i, 1);
      if(status == FileStatus.NEEDS_UPDATE) {
        docsNeedingUpdate.add(FileListModel.fileList.get(i).fileID);
      }
    }

    if(docsNeedingUpdate.size() == 0) {
      return;
    }

    // Old postings are removed before rereading so stale positions don't remain; the mod time is
    // updated last.
    for(long docID : docsNeedingUpdate) {
      removeDocData(docID);
      addDocData(docID);
      FileListModel.getModel().updateFileModTime(docID);
    }
    model.saveIndexToFile();
  }

  /**
   * Reads the file list and the inverted index from the index file,
   * creating an empty index file first if none exists.
   */
  static void initializeIndexFromFile() {

    File indexFile = new File(Main.indexFileName);

    if( ! indexFile.exists()) {
      try {
        indexFile.createNewFile();

        // Write basic data into the file so an empty index can be read back
        PrintWriter file = new PrintWriter(new OutputStreamWriter(
            new FileOutputStream(indexFile), Main.FILE_ENCODING));
        file.println(Main.FILE_HEADER);
        // Next ID 0 and an empty file listing ended by the blank line.
        file.println("0");
        file.println();
        file.close();

      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    Scanner file = null;
    try {
      // Only FileNotFoundException is caught below; a wrong header or unparsable line propagates
      // as a runtime exception.
      file = new Scanner(indexFile, Main.FILE_ENCODING);

      // Header
      String header = file.nextLine();
      if(! header.equals(Main.FILE_HEADER)) {
        throw new RuntimeException("Incorrect File format: " + indexFile);
      }

      Main.nextID = Long.parseLong(file.nextLine());

      // Read file listing, up to the blank line
      while(file.hasNext()) {
        String line = file.nextLine();
        if(line.length() == 0) {
          break;
        }
        Scanner fileData = new Scanner(line);
        // The tab delimiter keeps file names with spaces whole.
        fileData.useDelimiter("\t");

        int id = fileData.nextInt();
        String name = fileData.next();
        long timestamp = fileData.nextLong();
        // Entries are appended to whatever fileList already holds.
        FileListModel.fileList.add(new FileItem(id, name, timestamp));
      }

      // Read index
      while(file.hasNext()) {
        String line = file.nextLine();

        Scanner indexData = new Scanner(line);

        String word = indexData.next();

        SortedSet<DocPos> positions = new TreeSet<DocPos>();

        while ( indexData.hasNext()) {
          // the data words are a comma-seperated pair: docID, pos
          String[] datum = indexData.next().split(",");

          // "3,17" gives docID 3 and position 17.
          positions.add(new DocPos(Long.parseLong(datum[0]), 
              Integer.parseInt(datum[1])));
        }
        invertedIndex.put(word, positions);
      }

      file.close();
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }
  }  

}
