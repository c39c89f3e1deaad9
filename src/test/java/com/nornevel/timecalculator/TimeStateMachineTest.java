/*
 * Tests TimeStateMachine directly, without any activity, by feeding Key values to ProcessKey and
 * reading getCurrentStr and getErrorMessage; History's capacity is checked on its own.
 */
package com.nornevel.timecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornevel.timecalculator.TimeStateMachine.Key;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The calculator's rules beneath the keys: restarts, leading zeros, unit arithmetic, percent and
 * the history's capacity.
 */
public class TimeStateMachineTest {

	/**
	 * Every key given here must be accepted; a refusal fails with the key's name and the machine's
	 * error message.
	 */
	private static TimeStateMachine keyed(Key... keys) {
		TimeStateMachine sm = new TimeStateMachine();
		for (Key key : keys) {
			assertTrue(key.name() + ": " + sm.getErrorMessage(), sm.ProcessKey(key));
		}
		return sm;
	}

	@Test
	public void aDigitAfterEqualStartsANewExpression() {
		TimeStateMachine sm = keyed(Key.TWO, Key.HOUR, Key.ADD, Key.THREE, Key.HOUR, Key.EQUAL, Key.FIVE);
		assertEquals("5", sm.getCurrentStr());
	}

	@Test
	public void aPointOnAnEmptyLineOrAfterAnOperatorGetsALeadingZero() {
		// Each point is keyed where no number has started, once on the empty line and once after
		// the plus, and is shown as 0.; the two halves sum to 1hr.
		TimeStateMachine sm = keyed(Key.DECIMAL, Key.FIVE, Key.HOUR, Key.ADD, Key.DECIMAL, Key.FIVE, Key.HOUR);
		assertEquals("0.5hr + 0.5hr", sm.getCurrentStr());
		assertTrue(sm.ProcessKey(Key.EQUAL));
		assertEquals("1hr", sm.getCurrentStr());
	}

	@Test
	public void aTimeIsMultipliedOnlyByAPlainNumber() {
		// Once a time is multiplied by 3, a unit on the 3 is refused, and the line still takes
		// EQUAL: 2hr x 3 = 6hr.
		TimeStateMachine sm = keyed(Key.TWO, Key.HOUR, Key.MULTIPLY, Key.THREE);
		assertFalse(sm.ProcessKey(Key.HOUR));
		assertEquals("Only +-x÷= or number allowed next.", sm.getErrorMessage());
		assertTrue(sm.ProcessKey(Key.EQUAL));
		assertEquals("6hr", sm.getCurrentStr());
	}

	@Test
	public void timeOverTimeIsAPlainNumberAndTimeOverANumberKeepsItsUnit() {
		// 120min / 30min = 4, with no unit; 3hr / 2 = 90min, shown as 1hr 30min.
		TimeStateMachine sm = keyed(Key.TWO, Key.HOUR, Key.DIVIDE, Key.THREE, Key.ZERO, Key.MINUTE, Key.EQUAL);
		assertEquals("4", sm.getCurrentStr());
		sm = keyed(Key.THREE, Key.HOUR, Key.DIVIDE, Key.TWO, Key.EQUAL);
		assertEquals("1hr 30min", sm.getCurrentStr());
	}

	@Test
	public void percentSubtractsOrScalesAShareOfTheValueBefore() {
		// 2hr - 10% takes off 12min, leaving 1hr 48min; 2hr x 50% scales it to 1hr.
		TimeStateMachine sm = keyed(Key.TWO, Key.HOUR, Key.SUBTRACT, Key.ONE, Key.ZERO, Key.PERCENT);
		assertEquals("1hr 48min", sm.getCurrentStr());
		sm = keyed(Key.TWO, Key.HOUR, Key.MULTIPLY, Key.FIVE, Key.ZERO, Key.PERCENT);
		assertEquals("1hr", sm.getCurrentStr());
	}

	@Test
	public void historyKeepsTheThirtyNewest() {
		History history = new History();
		// Thirty-one pushes into a 30-entry history drop the oldest, 1; toStringArray lists the
		// rest oldest first, from 2 to 31.
		for (int i = 1; i <= 31; i++) {
			history.push(Integer.toString(i));
		}
		ArrayList<String> entries = history.toStringArray();
		assertEquals(30, entries.size());
		assertEquals("2", entries.get(0));
		assertEquals("31", entries.get(29));
	}
}
