package com.alvilia.searchengine;

/**
 * One indexed file: a row of the FileListModel and a line of the index file's file list.
 */
class FileItem {
  final long fileID;
  final String fileName;
  // The file's time when it was last indexed; the Status column compares the disk against it.
  long modificationTime;

  FileItem(long fileID, String fileName, long modificationTime) {
    this.fileID = fileID;
    this.fileName = fileName;
    this.modificationTime = modificationTime;
  }
}
