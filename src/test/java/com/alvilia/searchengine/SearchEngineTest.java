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
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Unit tests for DocPos ordering, equality and text form, and for the index file.
 */
public class SearchEngineTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Each test starts with an empty index whose file lies in its own temporary folder.
	@Before
	public void setUp()
	{
		Main.indexFileName = new File(tmp.getRoot(), Main.DEFAULT_FILE_NAME).getPath();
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
		long docID = model.addFile(write(name, text).getCanonicalPath());
		IndexUtils.addDocData(docID);
		model.saveIndexToFile();
		return docID;
	}

	@Test
	public void testLoadConfigFile() throws IOException
	{
		long docID = index("cat.txt", "The cat sat on the cat.");
		Map<String, SortedSet<DocPos>> saved = new HashMap<>(IndexUtils.invertedIndex);
		long modTime = FileListModel.fileList.get(0).modificationTime;
		setUp();

		IndexUtils.initializeIndexFromFile();
		assertEquals(1, Main.nextID);
		assertEquals(1, FileListModel.fileList.size());
		FileItem item = FileListModel.fileList.get(0);
		assertEquals(docID, item.fileID);
		assertEquals(new File(tmp.getRoot(), "cat.txt").getCanonicalPath(), item.fileName);
		assertEquals(modTime, item.modificationTime);
		assertEquals(saved, IndexUtils.invertedIndex);
	}

	@Test
	public void testReadConfigFile() throws IOException
	{
		Path indexFile = Paths.get(Main.indexFileName);
		Files.writeString(indexFile, "SearchData 1.0\n5\n3\t/docs/my notes.txt\t1234\n\n"
				+ "cat 3,0 3,7\nsat 3,1\n");
		IndexUtils.initializeIndexFromFile();
		assertEquals(5, Main.nextID);
		assertEquals(1, FileListModel.fileList.size());
		FileItem item = FileListModel.fileList.get(0);
		assertEquals(3, item.fileID);
		assertEquals("/docs/my notes.txt", item.fileName);
		assertEquals(1234, item.modificationTime);
		assertEquals(2, IndexUtils.invertedIndex.size());
		assertEquals(new TreeSet<>(Arrays.asList(new DocPos(3,0), new DocPos(3,7))),
				IndexUtils.invertedIndex.get("cat"));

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
		IndexUtils.initializeIndexFromFile();
		assertEquals("SearchData 1.0\n0\n\n", Files.readString(Paths.get(Main.indexFileName)));
		assertEquals(0, Main.nextID);
		assertTrue(FileListModel.fileList.isEmpty());
		assertTrue(IndexUtils.invertedIndex.isEmpty());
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
		
		assertEquals(obj1, obj2);
		assertFalse(obj1.equals(obj3));
	}

}
