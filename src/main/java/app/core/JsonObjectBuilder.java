package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Collects validated key/value pairs and renders them as a json object
 */
class JsonObjectBuilder {
	/**
	 * ConcurrentHashMap throws on a null key or value, so entries are expected to pass the
	 * validator first.
	 */
	final Map<String, Object> values = new ConcurrentHashMap<>();
	final Validator validator;
	public JsonObjectBuilder(Validator validator) {
		
		this.validator = validator;
		
	}
	
	/**
	 * Put any string value to the json object with specified key
	 */
	void putString(String key, String value){
		// Invalid pairs are skipped silently; the caller gets no error.
		if (validator.isInvalid(key, "key") || validator.isInvalid(value, "value")) return;
		
		putValue(validator.sanitize(key), validator.sanitize(value));
	}
	
	/**
	 * Put number value to the json object with the specified key
	 */
	void putNumber(String key, Number number){
		
		if (validator.isInvalid(key, "key") || validator.isInvalid(number, "value")) return;
		
		putValue(validator.sanitize(key), number);
	}	
	
	/**
	 * Put object value to the json object with specified key, unless the validator rejects the key
	 */
	void putValue(String key, Object value){
		// An existing key is never overwritten here; later puts for it are dropped.
		if (validator.containsKey(values, key)) return;
		values.put(key, value);
	}
	
	@Override
	public String toString() {
		return new JSONObject(values).toString();
	}
	
	
}
