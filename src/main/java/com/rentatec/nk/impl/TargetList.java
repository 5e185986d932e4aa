/*
 * Manages an origin and an ordered list of targets. The origin can be set, reset and read, and
 * targets can be inserted, shifted, removed, read by index and counted. Each method adds its
 * arguments to an ArgumentList in parameter order and calls query on a descriptor numbered 0 to 7.
 * Boolean results are unboxed, and targets come back as Target objects from Target.factory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ITarget;
import com.rentatec.nk.iface.NK_ITargetList;

public class TargetList extends ObjectBase implements NK_ITargetList {
	private static class Factory extends ObjectFactory<TargetList> {
		@Override
		public TargetList create() {
			return new TargetList();
		}
	};

	public static ResultFactory<TargetList> factory = new Factory();

	@Override
	public int getClassId() {
		return InterfaceId.IF_TARGETLIST.ordinal();
	}

	private static Method<Boolean> setOrigin = new Method<Boolean>(0, BooleanFactory.factory);

	@Override
	public boolean setOrigin(NK_ITarget origin) {
		ArgumentList args = new ArgumentList();
		args.add(origin);
		return setOrigin.query(this, args);
	}

	private static Method<Boolean> resetOrigin = new Method<Boolean>(1, BooleanFactory.factory);

	@Override
	public boolean resetOrigin() {
		return resetOrigin.query(this);
	}

	private static Method<Target> getOrigin = new Method<Target>(2, Target.factory);

	@Override
	public NK_ITarget getOrigin() {
		return getOrigin.query(this);
	}

	private static Method<Boolean> insertTarget = new Method<Boolean>(3, BooleanFactory.factory);

	/**
	 * The index is sent before the target.
	 */
	@Override
	public boolean insertTarget(int index, NK_ITarget target) {
		ArgumentList args = new ArgumentList();
		args.add(index);
		args.add(target);
		return insertTarget.query(this, args);
	}

	private static Method<Boolean> shiftTarget = new Method<Boolean>(4, BooleanFactory.factory);

	/**
	 * Takes a target id rather than a list index, unlike insertTarget, removeTarget and getTarget;
	 * the down flag is sent after it.
	 */
	@Override
	public boolean shiftTarget(int targetId, boolean down) {
		ArgumentList args = new ArgumentList();
		args.add(targetId);
		args.add(down);
		return shiftTarget.query(this, args);
	}

	private static Method<Boolean> removeTarget = new Method<Boolean>(5, BooleanFactory.factory);

	@Override
	public boolean removeTarget(int index) {
		ArgumentList args = new ArgumentList();
		args.add(index);
		return removeTarget.query(this, args);
	}

	private static Method<Target> getTarget = new Method<Target>(6, Target.factory);

	@Override
	public NK_ITarget getTarget(int index) {
		ArgumentList args = new ArgumentList();
		args.add(index);
		return getTarget.query(this, args);
	}

	private static Method<Integer> getCount = new Method<Integer>(7, IntegerFactory.factory);

	/**
	 * The Integer is unboxed, so a null result would throw NullPointerException.
	 */
	@Override
	public int getCount() {
		return getCount.query(this);
	}
}
