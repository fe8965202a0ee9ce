/*
 * Gives field pack events their own type, passing id and date straight to PackEventObject.
 */
package com.valsatia.fruittracker.fieldpack;

import com.valsatia.fruittracker.pack.PackEventObject;

public class FieldPackEventObject extends PackEventObject {
	public FieldPackEventObject(String eventId, String date) {
		super(eventId, date);
	}
}
