/*
 * Base for body beans; toString turns the fields declared on the runtime subclass into JSON text.
 */
package com.syrozo.socket.bean;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketMessageBody {
	@Override
	public String toString() {
		String string = "";
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			JSONObject jsonObject = new JSONObject();
			for (Field field : fields) {
				// 如果字段不为空，就转化json
				if (field.get(this) != null) {
					jsonObject.put(field.getName(), field.get(this));
				}
			}
			return jsonObject.toString();
		} catch (JSONException e) {
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		}
		return string;

	}

}
