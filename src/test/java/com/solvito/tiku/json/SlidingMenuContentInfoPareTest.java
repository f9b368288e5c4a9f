/*
 * Checks how SlidingMenuContentInfoPare.parser turns a menu answer into a map. Exam types 13, 14
 * and 15 become the flags chapter, live and livevod, while other entries become rows under
 * slidingMenuEaxmList, each carrying the given subject id. A MsgCode of 0 gives null and leaves
 * the Msg in getError, and empty input also gives null. An entry that cannot be read keeps the
 * flags set before it but stores no list.
 */
package com.solvito.tiku.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvito.tiku.info.SlidingMenuContentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuContentInfoPareTest {

	@Test
	public void menuListLeavesOutTypes13To15AndSetsTheirFlags() {
		// Of the four entries, types 13 and 14 are dropped from the list, leaving 真题 and 模拟 in
		// their order. The subject id 7 is set on each row.
		HashMap<String, Object> map = new SlidingMenuContentInfoPare().parser("{\"MsgCode\":1,\"Funcs\":["
				+ "{\"ExamTypeName\":\"真题\",\"ExamType\":1},{\"ExamTypeName\":\"章节课\",\"ExamType\":13},"
				+ "{\"ExamTypeName\":\"直播\",\"ExamType\":14},{\"ExamTypeName\":\"模拟\",\"ExamType\":2}]}", 7);
		@SuppressWarnings("unchecked")
		List<SlidingMenuContentInfo> list = (List<SlidingMenuContentInfo>) map.get("slidingMenuEaxmList");
		assertEquals(2, list.size());
		assertEquals("模拟", list.get(1).getName());
		assertEquals(2, list.get(1).getType());
		assertEquals(7, list.get(1).getSubjectID());
		assertEquals(true, map.get("chapter"));
		assertEquals(true, map.get("live"));
		// There is no type 15 entry, so the livevod key is absent rather than false.
		assertFalse(map.containsKey("livevod"));
	}

	@Test
	public void failureAndEmptyInputGiveNull() {
		SlidingMenuContentInfoPare pare = new SlidingMenuContentInfoPare();
		assertNull(pare.parser("{\"MsgCode\":0,\"Msg\":\"科目不存在\"}", 7));
		assertEquals("科目不存在", pare.getError());
		assertNull(pare.parser("", 7));
	}

	@Test
	public void brokenItemKeepsEarlierFlagsWithoutAList() {
		HashMap<String, Object> map = new SlidingMenuContentInfoPare().parser(
				"{\"MsgCode\":1,\"Funcs\":[{\"ExamType\":15},7]}", 7);
		assertTrue(map.containsKey("livevod"));
		assertFalse(map.containsKey("slidingMenuEaxmList"));
	}
}
