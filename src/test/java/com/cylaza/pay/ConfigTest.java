/*
 * Parses one INI text containing CRLF line ends, comments, root keys, a value with '=' in it and a
 * [mi] section, then checks lookups by section and by key.
 */
package com.cylaza.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The INI parser that reads myapp/myapp_info for the SDK stand-in and MyApplication. */
public class ConfigTest {
	private final Config config = new Config("# comment\r\nisTime = true\r\nwx.appid=a=b\r\n[mi]\r\nappid = 42\r\n#appkey = x\r\n");

	@Test
	public void rootKeysSectionsAndTheFirstEqualsSign() {
		assertEquals("true", config.get(".", "isTime"));
		assertEquals("a=b", config.get("wx.appid"));
		assertEquals("42", config.get("mi", "appid"));
	}

	@Test
	public void aSectionFallsBackToTheRootButAnUnknownSectionDoesNot() {
		// The [mi] section has no isTime, so the lookup falls back to the root; "none" is not a
		// section, so it gives null or the default.
		assertEquals("true", config.get("mi", "isTime"));
		assertNull(config.get("mi", "appkey"));
		assertNull(config.get("none", "isTime"));
		assertEquals("d", config.get("none", "isTime", "d"));
	}
}
