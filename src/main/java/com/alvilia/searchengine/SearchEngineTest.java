package com.alvilia.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Unit tests for DocPos ordering, equality and text form.
 */
public class SearchEngineTest
{
	@Test
	public void testLoadConfigFile()
	{
		fail("Not yet implemented");
	}

	@Test
	public void testReadConfigFile()
	{
		fail("Not yet implemented");
	}

	@Test
	public void testGenerateConfigFile()
	{
		fail("Not yet implemented");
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
