/*
 * Writes Java values into an org.json JSONStringer without building intermediate JSON objects.
 * toJSONValue picks the shape for each value and recurses through the toJSON overloads:
 * collections and object arrays become JSON arrays, HashMaps become objects, and everything else
 * goes to JSONStringer.value. The stringer must be at a point where a value is allowed, because
 * each overload opens and closes its own array or object.
 */
package com.lanvavex.utility;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class JsonLib {

	public static void toJSON(Collection<?> collection, JSONStringer d) throws JSONException {
		d.array();
		for( Object obj : collection ) toJSONValue(obj, d);
		d.endArray();
	}

	public static void toJSON(JSONArray array, JSONStringer d) throws JSONException {
		d.array();
		for (int i = 0; i < array.length(); i++) toJSONValue(array.get(i), d);
		d.endArray();
	}

	/** Call when marshaling objects to JSON */
	public static void toJSON(Object[] arys, JSONStringer d) throws JSONException {
		d.array();
		for( Object ary : arys ) toJSONValue(ary, d);
		d.endArray();
	}
	public static void toJSONValue(Object value, JSONStringer d)  throws JSONException{
		if(value ==null){
			d.value(null);
		}else if (value instanceof Collection) {
			toJSON((Collection) value, d);
		} else if(value instanceof HashMap){
			toJSON((HashMap<?, ?>) value,d);
		} else if ( value.getClass().isArray() ) {
			// Primitive arrays cannot be cast to Object[], so each element type gets its own loop;
			// a long[] matches no branch and is written as an empty array.
			if( value.getClass().getComponentType().isPrimitive() ) {
				d.array();
				if( value instanceof byte[] ) {
					for( byte b : (byte[])value ) d.value(b);
				} else if( value instanceof short[] ) {
					for( short b : (short[])value ) d.value(b);
				} else if( value instanceof int[] ) {
					for( int b : (int[])value ) d.value(b);
				} else if( value instanceof float[] ) {
					for( float b : (float[])value ) d.value(b);
				} else if( value instanceof double[] ) {
					for( double b : (double[])value ) d.value(b);
				} else if( value instanceof char[] ) {
					for( char b : (char[])value ) d.value(b);
				} else if( value instanceof boolean[] ) {
					for( boolean b : (boolean[])value ) d.value(b);
				}

				d.endArray();
			} else {
				toJSON((Object[])value, d);
			}
		} else {
			d.value(value);
		}

	}

	public static void toJSON(Map<?,?> map, JSONStringer d)  throws JSONException{
		d.object();
		for( Map.Entry<?,?> e : map.entrySet() ) {
			// Keys go through String.valueOf, so an Integer key 5 becomes "5" and a null key
			// becomes "null".
			d.key(String.valueOf(e.getKey()));
			Object value = e.getValue();
			toJSONValue(value, d);
		}
		d.endObject();
	}
}
