/*
 * Tests the cart, order, city, state and cloth repositories directly on the app's database,
 * starting each test from a fresh helper and closing it afterwards. Small builders at the end make
 * model objects with just the fields each test sets. The assertions trace repository rules: cart
 * queries leave out zero counts, a cart row is found by cloth and service id together, and orders
 * split on one exact status string. Lookups give null, an empty list or 0 when nothing matches.
 */
package com.lanvavex.repository;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lanvavex.model.AddToCartModel;
import com.lanvavex.model.CityModel;
import com.lanvavex.model.ClothModel;
import com.lanvavex.model.OrderHistoryModel;
import com.lanvavex.model.StateModel;
import com.lanvavex.utility.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The repositories' rules on the real DatabaseHelper (lanvaVex.db), a fresh database per test.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The shared helper may still hold an earlier test's database; start from a new one.
		OpenHelperManager.setHelper(null);
	}

	@After
	public void tearDown() {
		// Closes the database this test opened and clears the shared helper, so the next test does
		// not reuse the connection.
		new DatabaseManager().getHelper(context).close();
		OpenHelperManager.setHelper(null);
	}

	@Test
	public void cartLeavesOutZeroCounts() throws Exception {
		CartRepository cart = new CartRepository(context);
		// Of four lines, two have count 0. Iron stays through cloth 1, and Dry Clean through cloth
		// 3. Wash & Iron has only a zero line, so it appears neither as a name nor with lines.
		cart.create(cartLine(1, 1, "Iron", 2));
		cart.create(cartLine(2, 1, "Iron", 0));
		cart.create(cartLine(1, 2, "Wash & Iron", 0));
		cart.create(cartLine(3, 3, "Dry Clean", 1));

		assertEquals(new HashSet<>(Arrays.asList("Iron", "Dry Clean")),
				new HashSet<>(cart.getUniqueServiceNameWithoutZero()));
		List<AddToCartModel> iron = cart.getCartValuefromService("Iron");
		assertEquals(1, iron.size());
		assertEquals(1, iron.get(0).getClothId());
		assertTrue(cart.getCartValuefromService("Wash & Iron").isEmpty());
	}

	@Test
	public void cartAddressesOneClothAndServiceRow() throws Exception {
		CartRepository cart = new CartRepository(context);
		// The same cloth on two services gives two rows; getUniqueValue needs both ids, and (2, 1)
		// matches no row, giving null.
		cart.create(cartLine(1, 1, "Iron", 2));
		cart.create(cartLine(1, 2, "Wash & Iron", 1));

		assertEquals("Wash & Iron", cart.getUniqueValue(1, 2).getServiceName());
		assertNull(cart.getUniqueValue(2, 1));

		// A new line object for cloth 1, service 2 and count 5 updates that row only; cloth 1's
		// Iron row keeps 2.
		cart.updateQuantityById(cartLine(1, 2, "Wash & Iron", 5));
		assertEquals(5, cart.getUniqueValue(1, 2).getCount());
		assertEquals(2, cart.getUniqueValue(1, 1).getCount());
	}

	@Test
	public void ordersSplitOnBookingClose() throws Exception {
		OrderRepository orders = new OrderRepository(context);
		orders.create(order(1, "Booking close"));
		orders.create(order(2, "Pending"));
		// Another spelling is not a closed booking.
		orders.create(order(3, "Booking Close"));

		// Every status except the exact Booking close counts as pending, listed here as 3 then 2;
		// only order 1 is completed.
		assertEquals(Arrays.asList(3, 2), orderIds(orders.getAllPendingOrder()));
		assertEquals(Arrays.asList(1), orderIds(orders.getAllCompletedOrder()));
	}

	@Test
	public void ordersAreFoundById() throws Exception {
		OrderRepository orders = new OrderRepository(context);
		// With no rows the latest id is 0, not a crash.
		assertEquals(0, orders.getUnique());
		// The city and cloth repositories give 0 on empty tables as well.
		assertEquals(0, new CityRepository(context).getUnique());
		assertEquals(0, new ClothCategoryRepository(context).getUnique());
		orders.create(order(7, "Pending"));
		orders.create(order(9, "Booking close"));

		// After ids 7 and 9, getUnique returns 9, the later and larger of the two.
		assertEquals(9, orders.getUnique());
		assertEquals(new HashSet<>(Arrays.asList(7, 9)), new HashSet<>(orders.getAllId()));
		assertEquals("Booking close", orders.getOrdeByID(9).getOrder_status());
		// Id 8 lies between the stored ids but matches none, so the lookup gives null.
		assertNull(orders.getOrdeByID(8));
	}

	@Test
	public void citiesAreFoundByStateNameAndId() throws Exception {
		CityRepository cities = new CityRepository(context);
		cities.create(city(101, 10, "Pune"));
		cities.create(city(102, 10, "Nagpur"));
		cities.create(city(201, 20, "Mysore"));

		// Two of the three cities carry state 10.
		assertEquals(2, cities.getAllByStateId(10).size());
		assertEquals(101, cities.getCityIDByName(10, "Pune").getId());
		// The name must belong to the given state.
		assertNull(cities.getCityIDByName(20, "Pune"));
		// getCityByID returns the city's name, not the model.
		assertEquals("Mysore", cities.getCityByID(201));
	}

	@Test
	public void statesAreFoundByNameAndId() throws Exception {
		StateRepository states = new StateRepository(context);
		states.create(state(10, "Maharashtra"));
		states.create(state(20, "Karnataka"));

		// getUniqueState looks up by name and returns the model, while getStateById looks up by id
		// and returns the name; both give null when nothing matches.
		assertEquals(20, states.getUniqueState("Karnataka").getId());
		assertNull(states.getUniqueState("Goa"));
		assertEquals("Maharashtra", states.getStateById(10));
		assertNull(states.getStateById(30));
	}

	@Test
	public void clothesAreListedByCategory() throws Exception {
		ClothCategoryRepository clothes = new ClothCategoryRepository(context);
		clothes.create(cloth(5, 1, "Shirt"));
		clothes.create(cloth(6, 1, "Trousers"));
		clothes.create(cloth(7, 2, "Saree"));

		List<String> names = new ArrayList<>();
		for (ClothModel cloth : clothes.getClothByCategoryId(1)) {
			names.add(cloth.getClothName());
		}
		// The names are compared as a set because order is not asserted; the size check still
		// catches a repeated row.
		assertEquals(new HashSet<>(Arrays.asList("Shirt", "Trousers")), new HashSet<>(names));
		assertEquals(2, names.size());
		// A category with no clothes yields an empty list, not null.
		assertTrue(clothes.getClothByCategoryId(3).isEmpty());
	}

	private static AddToCartModel cartLine(int clothId, int serviceId, String serviceName, int count) {
		AddToCartModel line = new AddToCartModel();
		line.setClothId(clothId);
		line.setServiceId(serviceId);
		// The cloth name comes from the id, e.g. Cloth 1 for cloth id 1.
		line.setClothName("Cloth " + clothId);
		line.setServiceName(serviceName);
		line.setCount(count);
		return line;
	}

	private static OrderHistoryModel order(int id, String status) {
		OrderHistoryModel order = new OrderHistoryModel();
		order.setOrder_id(id);
		order.setOrder_status(status);
		return order;
	}

	private static List<Integer> orderIds(List<OrderHistoryModel> orders) {
		List<Integer> ids = new ArrayList<>();
		for (OrderHistoryModel order : orders) {
			ids.add(order.getOrder_id());
		}
		return ids;
	}

	private static CityModel city(int id, int stateId, String name) {
		CityModel city = new CityModel();
		city.setId(id);
		city.setStateId(stateId);
		city.setCityName(name);
		return city;
	}

	private static StateModel state(int id, String name) {
		StateModel state = new StateModel();
		state.setId(id);
		state.setStateName(name);
		return state;
	}

	private static ClothModel cloth(int id, int categoryId, String name) {
		ClothModel cloth = new ClothModel();
		cloth.setClothId(id);
		cloth.setClothCategoryId(categoryId);
		cloth.setClothName(name);
		return cloth;
	}
}
