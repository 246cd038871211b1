// Stand-in for ksoap2's SoapObject: a named element whose properties are, in order, text values
// (String) or nested SoapObjects.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public boolean hasProperty(String name) {
		return names.contains(name);
	}

	public Object getProperty(String name) {
		int index = names.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(index);
	}

	@Override
	public String toString() {
		// Always begins with anyType, whatever this object's name; ksoap2's SoapObject begins with
		// its own name instead.
		StringBuilder text = new StringBuilder("anyType{");
		for (int i = 0; i < values.size(); i++) {
			text.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return text.append('}').toString();
	}
}
