package com.alvilia.searchengine;

/**
 * One place of a word in the index: the document's ID and the word's position in it.
 * Ordered by docID, then pos, so the index's TreeSets can be searched with contains.
 */
class DocPos implements Comparable<DocPos> {
  final long docID;
  final int pos;

  DocPos(long docID, int pos) {
    this.docID = docID;
    this.pos = pos;
  }

  @Override
  public int compareTo(DocPos other) {
    if(docID != other.docID) {
      return Long.compare(docID, other.docID);
    }
    return Integer.compare(pos, other.pos);
  }

  // Agrees with compareTo, as TreeSet and HashSet must find the same entries.
  @Override
  public boolean equals(Object obj) {
    return obj instanceof DocPos && compareTo((DocPos) obj) == 0;
  }

  @Override
  public int hashCode() {
    return 31 * Long.hashCode(docID) + pos;
  }

  @Override
  public String toString() {
    return "[docID=" + docID + ", pos=" + pos + "]";
  }
}
