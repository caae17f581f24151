package com.cylaza.gwlm.core.protocol.reden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cylaza.gwlm.game.screen.reden.pojo.RedenItem;

import java.util.List;

import org.junit.Test;

/** The red-envelope history that MyReden lists and totals. */
public class RedenRecordProtocolTest {

	@Test
	public void recordsBecomeItemsWithTheirMoneyAndDate() {
		List<RedenItem> items = new RedenRecordProtocol().parseJson(
				"{\"rec\":1,\"records\":[{\"id\":7,\"money\":1.5,\"date\":\"2020-01-02\",\"state\":0},"
						+ "{\"id\":8,\"money\":0.25,\"date\":\"2020-01-03\",\"state\":1}]}");
		assertEquals(2, items.size());
		assertEquals(1.5f, items.get(0).getMoney(), 0f);
		assertEquals("2020-01-03", items.get(1).getDate());
		assertNull(new RedenRecordProtocol().parseJson("{\"rec\":0}"));
	}
}
