/*
 * Kinds of enforcement camera, where CAMERA_UNKNOWN covers any kind not listed here.
 */
package com.rentatec.nk.iface;

/* 
 * Speed camera types
 */
public enum NK_SpeedCameraType {
	CAMERA_SPEED,
	CAMERA_RED_LIGHT,
	CAMERA_DISTANCE,
	CAMERA_WEIGHT,
	CAMERA_TRAFFIC_CHECK,
	CAMERA_ALCOHOL,
	CAMERA_SCHOOL_ZONE,
	CAMERA_UNKNOWN;
}
