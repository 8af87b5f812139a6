/*
 * Wraps one Gson instance behind a single shared instance and converts JSON to objects and objects
 * to JSON in two styles. parseIfNull returns null on a JsonSyntaxException, while parse and
 * parseList wrap it in SyroZoException.
 */
package com.syrozo.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syrozo.exception.SyroZoException;

import java.util.List;

public class GsonUtil {

	private Gson mGson;

	private GsonUtil() {
		mGson = new Gson();
	}

	public static GsonUtil getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Malformed JSON gives null here; Gson also returns null for null or empty input.
	 */
	public <T> T parseIfNull(Class<T> cls, String result) {
		T target = null;
		try {
			target = mGson.fromJson(result, cls);
		} catch (JsonSyntaxException e) {
		}
		return target;
	}

	/**
	 * Same as parseIfNull, but a JsonSyntaxException is wrapped in SyroZoException so callers must
	 * handle it.
	 */
	public <T> T parse(Class<T> cls, String result) throws SyroZoException {
		T target;
		try {
			target = mGson.fromJson(result, cls);
		} catch (JsonSyntaxException e) {
			throw new SyroZoException(e);
		}
		return target;
	}

	/**
	 * Only JsonSyntaxException is caught; other runtime errors from toJson pass through.
	 */
	public <T> String parseIfNull(T object) {
		String json = null;
		try {
			json = mGson.toJson(object);
		} catch (JsonSyntaxException e) {
		}
		return json;
	}

	public <T> String parse(T object) throws SyroZoException {
		String json;
		try {
			json = mGson.toJson(object);
		} catch (JsonSyntaxException e) {
			throw new SyroZoException(e);
		}
		return json;
	}

	@SuppressWarnings({ "unused", "unchecked" })
    public <T> List<T> parseList(Class<T> cls, String result) throws SyroZoException {
		List<T> items = null;
		try {
			items = mGson.fromJson(result, TypeToken.getParameterized(List.class, cls).getType());
		} catch (JsonSyntaxException e) {
			throw new SyroZoException(e);
		}
		return items;
	}

	/**
	 * Holder class: the Gson wrapper is created on the first getInstance call.
	 */
	private static class SingletonHolder {
		public static final GsonUtil INSTANCE = new GsonUtil();
	}
}
