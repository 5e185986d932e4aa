/*
 * Client-side proxy for the kernel's root object. Each public method forwards to the remote side
 * through a static Method descriptor, passing this instance as the receiver and, for calls with
 * parameters, an ArgumentList built in parameter order. A descriptor pairs a numeric method id
 * with the factory that builds the returned value, so most results are themselves proxies such as
 * Settings or RouteCalculator. An instance is meant to come from the nested Factory, which reads
 * the object header and a message string, then attaches a local Notifier over the connection's
 * event manager.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IAudioSystem;
import com.rentatec.nk.iface.NK_ICountryInfo;
import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_IDiagnostics;
import com.rentatec.nk.iface.NK_IDrawingEngine;
import com.rentatec.nk.iface.NK_IDynamicDataManager;
import com.rentatec.nk.iface.NK_IError;
import com.rentatec.nk.iface.NK_IExtDataManager;
import com.rentatec.nk.iface.NK_IGpsReceiver;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_INotifier;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IProductInformation;
import com.rentatec.nk.iface.NK_IRouteCalculator;
import com.rentatec.nk.iface.NK_IRouteGuidance;
import com.rentatec.nk.iface.NK_ISerializer;
import com.rentatec.nk.iface.NK_ISettings;
import com.rentatec.nk.iface.NK_ITarget;
import com.rentatec.nk.iface.NK_ITargetList;
import com.rentatec.nk.iface.NK_ITrafficManager;
import com.rentatec.nk.iface.NK_VehicleType;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class offers access to features of the NKernel.
 */
public class NaviKernel extends ObjectBase implements NK_INaviKernel {
	/**
	 * Shared decoder that turns a reply stream into a NaviKernel proxy, reading the extra message
	 * string that follows the header.
	 */
	public static ResultFactory<NaviKernel> factory = new Factory();
	
	/**
	 * Descriptors are static and shared by every NaviKernel instance. The first argument is the
	 * remote method id and the second is the factory that builds the result. Service getters use
	 * InvariantMethod, while the create calls, getCountryInfo and checkContentBySupplier use plain
	 * Method.
	 */
	private static Method<Settings> getSettings = new InvariantMethod<>(1, Settings.factory);
	private static Method<LocationSearchFactory> getLocationSearchFactory = new InvariantMethod<>(2, LocationSearchFactory.factory);
	private static Method<PoiCatalog> getPoiCatalog = new InvariantMethod<>(3, PoiCatalog.factory);
	private static Method<Target> createTarget = new Method<>(4, Target.factory);
	private static Method<TargetList> createTargetList = new Method<>(5, TargetList.factory);
	private static Method<RouteCalculator> createRouteCalculator = new Method<>(6, RouteCalculator.factory);
	private static Method<GpsReceiver> getGpsReceiver = new InvariantMethod<>(7, GpsReceiver.factory);
	private static Method<RouteGuidance> getRouteGuidance = new InvariantMethod<>(8, RouteGuidance.factory);
	private static Method<DrawingEngine> getDrawingEngine = new InvariantMethod<>(9, DrawingEngine.factory);
	private static Method<AudioSystem> getAudioSystem = new InvariantMethod<>(10, AudioSystem.factory);
	private static Method<TrafficManager> getTrafficManager = new InvariantMethod<>(11, TrafficManager.factory);
	private static Method<DynamicDataManager> getDynamicDataManager = new InvariantMethod<>(13, DynamicDataManager.factory);
	private static Method<Serializer> getSerializer = new InvariantMethod<>(14, Serializer.factory);
	private static Method<Diagnostics> getDiagnostics = new InvariantMethod<>(15, Diagnostics.factory);
	private static Method<ProductInformation> getProductInformation = new InvariantMethod<>(16, ProductInformation.factory);
	private static Method<DataBuffer> createDataBuffer = new Method<>(18, DataBuffer.factory);
	private static Method<CountryInfo> getCountryInfo = new Method<>(19, CountryInfo.factory);
	private static Method<ExtDataManager> getExtDataManager = new InvariantMethod<>(20, ExtDataManager.factory);
	private static Method<Boolean> checkContentBySupplier = new Method<>(21, BooleanFactory.factory);
	
	/**
	 * This is a local object, not a remote query result. Only Factory.create(control, stream) sets
	 * it, so an instance from the no-argument create returns null from getNotifier.
	 */
	private Notifier notifier;

	@Override
	public NK_IError getLastError() {
		return null;
	}

	@Override
	public NK_ISettings getSettings() {
		return getSettings.query(this);
	}

	@Override
	public NK_ILocationSearchFactory getLocationSearchFactory() {
		return getLocationSearchFactory.query(this);
	}

	@Override
	public NK_IPoiCatalog getPoiCatalog() {
		return getPoiCatalog.query(this);
	}

	@Override
	public NK_ITarget createTarget(NK_ILocation forLocation) {
		ArgumentList args = new ArgumentList();
		args.add(forLocation);
		return createTarget.query(this, args);
	}

	@Override
	public NK_ITargetList createTargetList() {
		return createTargetList.query(this);
	}

	@Override
	public NK_IRouteCalculator createRouteCalculator() {
		return createRouteCalculator.query(this);
	}

	@Override
	public NK_IGpsReceiver getGpsReceiver() {
		return getGpsReceiver.query(this);
	}

	@Override
	public NK_IRouteGuidance getRouteGuidance() {
		return getRouteGuidance.query(this);
	}

	@Override
	public NK_IDrawingEngine getDrawingEngine() {
		return getDrawingEngine.query(this);
	}

	@Override
	public NK_IAudioSystem getAudioSystem() {
		return getAudioSystem.query(this);
	}

	@Override
	public NK_ITrafficManager getTrafficManager() {
		return getTrafficManager.query(this);
	}

	@Override
	public NK_IDynamicDataManager getDynamicDataManager() {
		return getDynamicDataManager.query(this);
	}

	@Override
	public NK_ISerializer getSerializer() {
		return getSerializer.query(this);
	}

	@Override
	public NK_IDiagnostics getDiagnostics() {
		return getDiagnostics.query(this);
	}

	@Override
	public NK_IProductInformation getProductInformation() {
		return getProductInformation.query(this);
	}

	@Override
	public NK_INotifier getNotifier() {
		return notifier;
	}
	
	@Override
	public NK_IDataBuffer createDataBuffer(int size) {
		ArgumentList args = new ArgumentList();
		args.add(size);
		return createDataBuffer.query(this, args);
	}
	
	@Override
	public int getClassId() {
		// The class id is the constant's position in InterfaceId, so reordering that enum changes
		// the id this proxy reports.
		return InterfaceId.IF_NAVIKERNEL.ordinal();
	}

	@Override
	public NK_ICountryInfo getCountryInfo(String countryKey, NK_VehicleType vehicleType) {
		// countryKey is added before vehicleType, matching the interface's parameter order.
		ArgumentList args = new ArgumentList();
		args.add(countryKey);
		args.add(vehicleType);
		return getCountryInfo.query(this, args);
	}

	@Override
	public NK_IExtDataManager getExtDataManager() {
		return getExtDataManager.query(this);
	}

	@Override
	public boolean CheckContentBySupplier(String supplier) {
		ArgumentList args = new ArgumentList();
		args.add(supplier);
		// The Boolean result is unboxed into the primitive return value.
		return checkContentBySupplier.query(this, args);
	}
	
	private static class Factory extends ObjectFactory<NaviKernel> {
		@Override
		public NaviKernel create() {
			return new NaviKernel();
		}

		@Override
		public NaviKernel create(ClientControl control, DataInputStream stream) throws IOException {
			// The superclass reads the header byte and object id, and returns null when the id is
			// zero.
			NaviKernel instance = super.create(control, stream);
			// The message string is read whether or not an instance was built, so the stream ends
			// at the same position in both cases. The string is stored on the connection's global
			// state, not on the instance.
			control.getGlobal().setMessage(StringFactory.factory.create(control, stream));
			if (instance != null) {
				// The notifier shares the connection's event manager, so events queued there are
				// drained through getNotifier().
				instance.notifier = new Notifier(control.getEventManager());
			}
			return instance;
		}
	}
}
