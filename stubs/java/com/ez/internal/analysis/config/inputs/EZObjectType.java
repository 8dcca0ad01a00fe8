package com.ez.internal.analysis.config.inputs;

import com.ez.internal.id.EZEntityID;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the EZSource client's analysis input: a name, an entity id and properties.
 */
public class EZObjectType implements Cloneable {
	private String name;
	private EZEntityID entID;
	private HashMap<String, Object> properties = new HashMap<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EZEntityID getEntID() {
		return entID;
	}

	public void setEntID(EZEntityID entID) {
		this.entID = entID;
	}

	public void addProperty(String key, Object value) {
		properties.put(key, value);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	/**
	 * @return a copy of the same class, with its own properties
	 */
	@SuppressWarnings("unchecked")
	public EZObjectType copy() {
		try {
			EZObjectType copy = (EZObjectType) super.clone();
			copy.properties = (HashMap<String, Object>) properties.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
