/*
 * Exercises the search engine through its shared static state: Main.indexFileName, Main.nextID,
 * FileListModel.fileList and IndexUtils.invertedIndex. setUp clears that state before each test.
 * The index helper writes a temporary file, lists it, indexes its words and saves the index file.
 * Searches write their outcome into a JTextPane, whose text is compared with the string that
 * matching builds. The load tests write or reload the index file and check that
 * initializeIndexFromFile restores IDs, names, modification times and postings.
 */
package com.alvilia.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JTextPane;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Unit tests for DocPos ordering, equality and text form, for the index file, and for each job of
 * the search engine as Main and MaintenanceWindow call it.
 */
public class SearchEngineTest
{
	/**
	 * TemporaryFolder gives each test a fresh directory and removes it afterwards, so documents
	 * and index files never carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every search in a test reuses this pane, and the exact-text assertions expect each search to
	 * replace its text.
	 */
	private final JTextPane results = new JTextPane();

	// Each test starts with an empty index whose file lies in its own temporary folder.
	@Before
	public void setUp()
	{
		// Pointing the index file into the temporary folder keeps tests away from any real index.
		Main.indexFileName = new File(tmp.getRoot(), Main.DEFAULT_FILE_NAME).getPath();
		// Resetting nextID makes ID allocation start the same way in every test;
		// testLoadConfigFile expects it to be 1 after one file is reloaded.
		Main.nextID = 0;
		FileListModel.fileList.clear();
		IndexUtils.invertedIndex.clear();
	}

	private File write(String name, String text) throws IOException
	{
		File file = new File(tmp.getRoot(), name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	// Lists and indexes a file the way IndexUtils.addFileToIndex does after its dialog.
	private long index(String name, String text) throws IOException
	{
		FileListModel model = FileListModel.getModel();
		// The canonical path is stored, so later getFileName calls and deletions use the same
		// absolute name.
		long docID = model.addFile(write(name, text).getCanonicalPath());
		IndexUtils.addDocData(docID);
		// The index is saved after every addition, because the load and rebuild tests read that
		// file back.
		model.saveIndexToFile();
		return docID;
	}

	// The text a search shows when it finds these files.
	private static String matching(long... docIDs)
	{
		// The header comes first, then one line per ID in the order given, so testOrSearch expects
		// fox before dog.
		String text = "   Matching Files:\n";
		for (long docID : docIDs)
			text += "\n" + FileListModel.getModel().getFileName(docID);
		return text;
	}

	@Test
	public void testLoadConfigFile() throws IOException
	{
		index("cat.txt", "The cat sat on the cat.");
		// The map is copied because setUp clears the live one; the comparison then runs against
		// the postings as they were before the reload.
		Map<String, SortedSet<DocPos>> saved = new HashMap<>(IndexUtils.invertedIndex);
		FileItem before = FileListModel.fileList.get(0);
		// Calling setUp again clears memory but keeps the temporary folder, so the saved file
		// survives to be loaded.
		setUp();

		IndexUtils.initializeIndexFromFile();
		assertEquals(1, Main.nextID);
		assertEquals(1, FileListModel.fileList.size());
		FileItem item = FileListModel.fileList.get(0);
		assertEquals(before.fileID, item.fileID);
		assertEquals(before.fileName, item.fileName);
		assertEquals(before.modificationTime, item.modificationTime);
		assertEquals(saved, IndexUtils.invertedIndex);
	}

	@Test
	public void testReadConfigFile() throws IOException
	{
		Path indexFile = Paths.get(Main.indexFileName);
		// The file has a header, the next ID, tab-separated lines of ID, name and time, a blank
		// line, then one line per word with docID,pos pairs; for example "cat 3,0 3,7" puts cat at
		// positions 0 and 7 of doc 3.
		Files.writeString(indexFile, "SearchData 1.0\n5\n3\t/docs/my notes.txt\t1234\n\n"
				+ "cat 3,0 3,7\nsat 3,1\n");
		IndexUtils.initializeIndexFromFile();
		// nextID comes from the second line, not from the largest file ID, which is 3.
		assertEquals(5, Main.nextID);
		assertEquals(1, FileListModel.fileList.size());
		FileItem item = FileListModel.fileList.get(0);
		assertEquals(3, item.fileID);
		// Because fields are tab-separated, the name can contain a space.
		assertEquals("/docs/my notes.txt", item.fileName);
		assertEquals(1234, item.modificationTime);
		assertEquals(2, IndexUtils.invertedIndex.size());
		assertEquals(new TreeSet<>(Arrays.asList(new DocPos(3,0), new DocPos(3,7))),
				IndexUtils.invertedIndex.get("cat"));

		// Any header other than version 1.0 must raise an exception whose message starts with
		// "Incorrect File format".
		Files.writeString(indexFile, "SearchData 2.0\n0\n\n");
		try {
			IndexUtils.initializeIndexFromFile();
			fail("A wrong header was accepted");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Incorrect File format"));
		}
	}

	@Test
	public void testGenerateConfigFile() throws IOException
	{
		Main.nextID = 7;
		// With no index file present, loading writes one holding only the empty header and resets
		// nextID from 7 to 0.
		IndexUtils.initializeIndexFromFile();
		assertEquals("SearchData 1.0\n0\n\n", Files.readString(Paths.get(Main.indexFileName)));
		assertEquals(0, Main.nextID);
		assertTrue(FileListModel.fileList.isEmpty());
		assertTrue(IndexUtils.invertedIndex.isEmpty());
	}

	@Test
	public void testAndSearchOfAddedFiles() throws IOException
	{
		long fox = index("fox.txt", "The quick brown fox");
		long dog = index("dog.txt", "The lazy brown dog");
		assertTrue(fox != dog);
		assertEquals("2", Main.numItemsIndexed.getText());

		// Matching ignores case, so "Brown FOX" finds "brown fox"; AND needs every word in one
		// file, and "cat" is in neither file.
		IndexUtils.doAndSearch("Brown FOX", results);
		assertEquals(matching(fox), results.getText());
		IndexUtils.doAndSearch("brown cat", results);
		assertEquals("   No Matching Files found.", results.getText());
	}

	@Test
	public void testOrSearch() throws IOException
	{
		long fox = index("fox.txt", "The quick brown fox");
		long dog = index("dog.txt", "The lazy brown dog");
		index("cat.txt", "A cat");

		// OR lists each file holding any query word; "unicorn" adds nothing, and cat.txt holds no
		// query word, so it is left out.
		IndexUtils.doOrSearch("fox unicorn dog", results);
		assertEquals(matching(fox, dog), results.getText());
	}

	@Test
	public void testPhraseSearch() throws IOException
	{
		// The punctuation between "big," and "cat" takes no word position, so the two words are
		// adjacent; between.txt has both words but never with cat directly after big.
		long comma = index("comma.txt", "A big, ... cat sat.");
		index("between.txt", "big black cat, cat big");

		IndexUtils.doPhraseSearch("big cat", results);
		assertEquals(matching(comma), results.getText());
		// Leading punctuation gives no empty first word.
		IndexUtils.doPhraseSearch(" \"big cat", results);
		assertEquals(matching(comma), results.getText());
	}

	@Test
	public void testRemoveFiles() throws IOException
	{
		long fox = index("fox.txt", "The quick brown fox");
		long dog = index("dog.txt", "The lazy brown dog");
		FileListModel model = FileListModel.getModel();
		String foxName = model.getFileName(fox);

		// Postings are dropped before the list entry, then the index is saved again.
		IndexUtils.removeDocData(fox);
		model.removeFile(fox);
		model.saveIndexToFile();

		assertEquals(Set.of(dog), model.getAllDocIDs());
		assertFalse(IndexUtils.invertedIndex.containsKey("fox"));
		for (SortedSet<DocPos> positions : IndexUtils.invertedIndex.values())
			for (DocPos dp : positions)
				assertTrue(dp.docID != fox);
		String saved = Files.readString(Paths.get(Main.indexFileName));
		assertFalse(saved.contains(foxName));
		// Saved postings look like " id,pos", so this pattern finds any posting of fox that is
		// left over.
		assertFalse(saved.contains(" " + fox + ","));
	}

	@Test
	public void testRebuildOutOfDate() throws IOException
	{
		long changed = index("changed.txt", "old words");
		long gone = index("gone.txt", "kept words");
		write("changed.txt", "new words").setLastModified(
				FileListModel.fileList.get(0).modificationTime + 2000);
		FileListModel model = FileListModel.getModel();
		new File(model.getFileName(gone)).delete();
		assertEquals("File changed since last indexed", model.getValueAt(0, 1).toString());
		assertEquals("File not found", model.getValueAt(1, 1).toString());

		// updateIndex re-reads the changed file but keeps the postings of the missing one, so
		// "kept" still finds gone.txt.
		IndexUtils.updateIndex();
		assertEquals("Indexed", model.getValueAt(0, 1).toString());
		assertEquals("File not found", model.getValueAt(1, 1).toString());
		assertFalse(IndexUtils.invertedIndex.containsKey("old"));
		IndexUtils.doAndSearch("new words", results);
		assertEquals(matching(changed), results.getText());
		IndexUtils.doAndSearch("kept", results);
		assertEquals(matching(gone), results.getText());
		// The rebuilt index is saved too: the line for the word "new" now starts after a line
		// break.
		assertTrue(Files.readString(Paths.get(Main.indexFileName)).contains("\nnew "));
	}

	// Test of DocPos class:
	@Test
	public final void testDocPosConstructor()
	{
		DocPos obj = new DocPos(0,0);
		// The toString format is fixed by this assertion.
		assertEquals(obj.toString(), "[docID=0, pos=0]");
	}

	/**
	 * Ordering is by docID first, then by pos. Equal pairs compare as 0.
	 */
	@Test
	public final void testDocPosCompareTo()
	{
		DocPos obj1 = new DocPos(2,2);		// same docID as obj2
		DocPos obj2 = new DocPos(2,3);		// and obj1.pos < obj2.pos
		DocPos obj3 = new DocPos(2,3);
		DocPos obj4 = new DocPos(3,1);		// obj3 docID < obj4 docID

		// Only the sign of compareTo is checked, not its size.
		assertTrue(obj1.compareTo(obj2) < 0);
		assertTrue(obj1.compareTo(obj1) == 0);
		assertTrue(obj2.compareTo(obj1) > 0);
		assertTrue(obj2.compareTo(obj3) == 0);
		assertTrue(obj3.compareTo(obj4) < 0);
		assertTrue(obj4.compareTo(obj3) > 0);
	}

	@Test
	public final void testDocPosEquals()
	{
		DocPos obj1 = new DocPos(2,3);
		DocPos obj2 = new DocPos(2,3);
		DocPos obj3 = new DocPos(1,1);
		
		// Equality is by docID and pos, not by identity.
		assertEquals(obj1, obj2);
		assertFalse(obj1.equals(obj3));
	}

}
