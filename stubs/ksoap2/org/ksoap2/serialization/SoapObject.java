// Stand-in for ksoap2-android (no registry reached here serves it): an element with named properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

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

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	/**
	 * Only name, value and type are copied here; ksoap2's SoapObject also copies the namespace and
	 * the other PropertyInfo fields.
	 */
	public void getPropertyInfo(int index, PropertyInfo propertyInfo) {
		PropertyInfo p = properties.get(index);
		propertyInfo.name = p.name;
		propertyInfo.value = p.value;
		propertyInfo.type = p.type;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (PropertyInfo p : properties) {
			text.append(p.name).append('=').append(p.value).append("; ");
		}
		return text.append('}').toString();
	}
}
