/*
 * Checks that CustomSpinnerAdapter returns the StateModel at a position as the item, and that
 * model's id as the item id.
 */
package com.lanvavex.adapter;

import com.lanvavex.model.StateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CustomSpinnerAdapterTest {

	@Test
	public void itemIsTheStateAndIdItsStateId() {
		StateModel maharashtra = state(10, "Maharashtra");
		StateModel karnataka = state(20, "Karnataka");
		CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(
				RuntimeEnvironment.getApplication(), Arrays.asList(maharashtra, karnataka));

		assertSame(karnataka, adapter.getItem(1));
		// Ids 20 and 10 differ from positions 1 and 0, so an adapter returning positions as ids
		// would fail here.
		assertEquals(20, adapter.getItemId(1));
		assertEquals(10, adapter.getItemId(0));
	}

	private static StateModel state(int id, String name) {
		StateModel state = new StateModel();
		state.setId(id);
		state.setStateName(name);
		return state;
	}
}
