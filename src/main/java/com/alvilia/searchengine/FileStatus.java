package com.alvilia.searchengine;

/**
 * Values of the table's Status column; updateIndex reindexes only files reporting NEEDS_UPDATE.
 */
enum FileStatus {
  // Constants provide status for files
  OKAY ("Indexed"),
  MISSING("File not found"),
  NEEDS_UPDATE("File changed since last indexed");

  private String displayText = null;

  FileStatus(String text) { 
    this.displayText = text;
  }

  // Shows the display text rather than the constant's name
  @Override
  public String toString() {
    return this.displayText;
  }
}
