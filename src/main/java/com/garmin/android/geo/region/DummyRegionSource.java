package com.garmin.android.geo.region;

// ------------------------------------------------------------------
// A DummyRegionSource is a dummy
// ------------------------------------------------------------------
public final class DummyRegionSource extends RegionSource
{
}
