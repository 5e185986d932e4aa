/*
 * Getters around one guidance advice: distance and time to it, and, per waypoint index, distance,
 * time, arrival date and arrival time to that target, plus progress and lane info.
 */
package com.rentatec.nk.iface;

public interface NK_IAdviceContext extends NK_IObject {

    public NK_IAdvice getAdvice();

    public NK_Distance getDistanceToAdvice();

    public NK_Time getTimeToAdvice();

    public NK_Distance getDistanceToTarget(int waypoint);

    public NK_Time getTimeToTarget(int waypoint);

    public NK_Date getDateOfArrival(int waypoint);

    public NK_Time getTimeOfArrival(int waypoint);

    public int getProgress();

    public boolean targetReached();

    public NK_ILaneInfo getLaneInfo();
}
