/*
 * Reads and changes the measurement unit and language settings, and looks up named string values.
 * Setters pack their arguments into an ArgumentList and return the unboxed Boolean from query.
 * Getters decode their enum results through an EnumFactory given that enum's values() array. The
 * descriptors are numbered 0 to 5 in declaration order.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ISettings;
import com.rentatec.nk.iface.NK_Language;
import com.rentatec.nk.iface.NK_MeasurementUnit;

public class Settings extends ObjectBase implements NK_ISettings {
	private static class Factory extends ObjectFactory<Settings> {
		@Override
		public Settings create() {
			return new Settings();
		}
	};

	public static ResultFactory<Settings> factory = new Factory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_SETTINGS.ordinal();
	}

	private static Method<Boolean> setMeasurementUnit = new Method<Boolean>(0, BooleanFactory.factory);

	@Override
	public boolean setMeasurementUnit(NK_MeasurementUnit measurementUnit) {
		ArgumentList args = new ArgumentList();
		args.add(measurementUnit);
		return setMeasurementUnit.query(this, args);
	}

	private static Method<NK_MeasurementUnit> getMeasurementUnit = new Method<NK_MeasurementUnit>(1, new EnumFactory<NK_MeasurementUnit>(NK_MeasurementUnit.values()));

	@Override
	public NK_MeasurementUnit getMeasurementUnit() {
		return getMeasurementUnit.query(this);
	}

	private static Method<Boolean> setLanguage = new Method<Boolean>(2, BooleanFactory.factory);

	@Override
	public boolean setLanguage(NK_Language language) {
		ArgumentList args = new ArgumentList();
		args.add(language);
		return setLanguage.query(this, args);
	}

	/**
	 * This separate descriptor, index 3, serves the overload that also sends a speaker name; the
	 * one-argument setLanguage uses index 2.
	 */
	private static Method<Boolean> setLanguageSpeaker = new Method<Boolean>(3, BooleanFactory.factory);

	@Override
	public boolean setLanguage(NK_Language language, String speaker) {
		ArgumentList args = new ArgumentList();
		args.add(language);
		args.add(speaker);
		return setLanguageSpeaker.query(this, args);
	}

	private static Method<NK_Language> getLanguage = new Method<NK_Language>(4, new EnumFactory<NK_Language>(NK_Language.values()));

	@Override
	public NK_Language getLanguage() {
		return getLanguage.query(this);
	}

	private static Method<String> readString = new Method<String>(5, StringFactory.factory);

	/**
	 * Sends both the name and the fallback value. The result is decoded by StringFactory, which
	 * rejects a string that is not followed by a zero byte.
	 */
	@Override
	public String readString(String name, String defaultValue) {
		ArgumentList args = new ArgumentList();
		args.add(name);
		args.add(defaultValue);
		return readString.query(this, args);
	}
}
