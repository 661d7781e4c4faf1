/*
 * Plain holder for one list entry: a package name, which the adapters use for icon and label
 * lookups, and a name.
 */
package com.galnodex.application;

public class getApplicationInfo {

	String name;
	String namePackage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamePackage() {
		return namePackage;
	}

	public void setNamePackage(String namePackage) {
		this.namePackage = namePackage;
	}

}
