package com.bradato.zjj_client_pad;

import com.example.znjj_client.model.Area;

import java.util.List;

/**
 * The same list for MenuActivity's areas.
 */
public class LvAreasAdapter2 extends LvAreasAdapter {

	/**
	 * Only the source list differs; rows, ids and the checked rule are inherited.
	 */
	@Override
	List<Area> areas() {
		return MenuActivity.areas;
	}
}
