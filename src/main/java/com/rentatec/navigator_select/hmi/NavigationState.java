/*
 * Holds the latest guidance snapshot in one process-wide instance and broadcasts changes through
 * java.util.Observable. Every mutator writes its fields and then notifies observers with an
 * Integer code: 1 for guidance start or stop, 2 for a new advice, 3 for a position update and 4
 * for suspend or resume. remainingTargets is set by startGuidance and decremented by updateAdvice
 * as intermediate targets are reached. Getters return whatever the last update stored, which is
 * null before any update.
 */
package com.rentatec.navigator_select.hmi;

import com.rentatec.navigator_select.hmi.briroto.BrirotoTracker;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IAdvice;
import com.rentatec.nk.iface.NK_IAdviceContext;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_Time;

import java.util.Observable;

public final class NavigationState extends Observable {
    private static NavigationState instance;

    private NK_Distance distanceToTarget;
    private NK_Distance distanceToFinalTarget;
    private NK_Distance distanceToAdvice;

    private NK_Time arrivalTime;
    private NK_Time finalArrivalTime;
    private NK_Time finalTimeToTarget;
    private NK_Time timeToTarget;
    private NK_Time timeToAdvice;

    private NK_Speed speed;
    private NK_IPosition position;
    private NK_IAdvice advice;

    private boolean hasFix;
    private boolean suspended;
    private boolean guidanceActive;
    private boolean destinationReached;
    private int remainingTargets;

    /** Singleton constructor. **/
    private NavigationState() {
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static NavigationState getInstance() {
        if (instance == null) {
            instance = new NavigationState();
        }

        return instance;
    }

    public final NK_Speed getSpeed() {
        return this.speed;
    }

    public final NK_IPosition getPosition() {
        return this.position;
    }

    public final NK_IAdvice getAdvice() {
        return this.advice;
    }

    public final boolean isFixed() {
        return this.hasFix;
    }

    public final boolean isGuidanceActive() {
        return this.guidanceActive;
    }

    public final boolean isSuspended() {
        return this.suspended;
    }

    public final boolean isLastLeg() {
        // A count of 1 or 0 counts as the last leg, so a single-target route is always on it.
        return this.remainingTargets <= 1;
    }

    /** Whether the last advice reached the final target. */
    public final boolean isDestinationReached() {
        return this.destinationReached;
    }

    public final void startGuidance( int targetCount ) {
        // Clears the next-target and final-target figures for the new route. The time-to-target
        // and advice fields keep their previous values until the first updateAdvice.
        this.distanceToTarget = null;
        this.distanceToFinalTarget = null;
        this.arrivalTime = null;
        this.finalArrivalTime = null;
        this.remainingTargets = targetCount;
        this.guidanceActive = true;

        this.setChanged();
        // Without setChanged, Observable.notifyObservers would skip the observers.
        this.notifyObservers( Integer.valueOf(1) );
    }

    public final void stopGuidance() {
        this.guidanceActive = false;
        this.setChanged();
        this.notifyObservers( Integer.valueOf(1) );
    }

    public final void suspend() {
        this.suspended = true;
        this.setChanged();
        this.notifyObservers( Integer.valueOf(4) );
    }

    public final void resume() {
        this.suspended = false;
        this.setChanged();
        this.notifyObservers( Integer.valueOf(4) );
    }

    public final void updateAdvice( NK_IAdviceContext adviceContext ) {

        // The destination is reached only when a target is hit on the last leg. An intermediate
        // hit lowers the counter instead: with 3 targets, the first hit leaves 2 remaining and
        // destinationReached false.
        this.destinationReached = remainingTargets <= 1 && adviceContext.targetReached();
        if (remainingTargets > 1 && adviceContext.targetReached()) {
            --remainingTargets;
        }

        this.advice = adviceContext.getAdvice();
        // Index 0 is always the next target.
        this.distanceToTarget = adviceContext.getDistanceToTarget( 0 );
        this.arrivalTime = adviceContext.getTimeOfArrival( 0 );

        this.timeToTarget = adviceContext.getTimeToTarget( 0 );
        this.timeToAdvice = adviceContext.getTimeToAdvice();
        this.distanceToAdvice = adviceContext.getDistanceToAdvice();

        if (this.remainingTargets > 1) {
            // Index remainingTargets - 1 is the final target; with 3 remaining, index 2 is used.
            this.distanceToFinalTarget = adviceContext.getDistanceToTarget( remainingTargets - 1 );
            this.finalArrivalTime = adviceContext.getTimeOfArrival( remainingTargets - 1 );
            this.finalTimeToTarget = adviceContext.getTimeToTarget( remainingTargets - 1 );
        }
        else {
            // On the last leg the next target is the final one, so the final figures reuse the
            // next-target values.
            this.distanceToFinalTarget = this.distanceToTarget;
            this.finalArrivalTime = this.arrivalTime;
            this.finalTimeToTarget = this.timeToTarget;
        }

        if (this.distanceToTarget != null && this.arrivalTime != null) {
            new StringBuilder().append( "onAdviceUpdated(): distToNextTarget=" )
                    .append( this.distanceToTarget.getValue() ).append( ", etaToNextTarget=" )
                    .append( this.arrivalTime.getMinute() ).append( ":" ).append( this.arrivalTime.getSecond() );
        }

        if (this.finalArrivalTime != null) {
            new StringBuilder().append( "onAdviceUpdated(): distToFinalTarget=" )
            .append( this.distanceToFinalTarget ).append( ", etaToFinalTarget=" )
            .append( this.finalArrivalTime.getMinute() ).append( ":" ).append( this.finalArrivalTime.getSecond() );
        }

        // Converts the final time to target into milliseconds and ignores seconds: 1 h 20 min
        // gives 20*60000 + 3600000 = 4,800,000.
        if(finalArrivalTime != null) {
            int minutesToArrival = finalTimeToTarget.getMinute();
            int hoursToArrival = finalTimeToTarget.getHour();
            BrirotoTracker.updateRemainingTime( minutesToArrival * 60 * 1000 + hoursToArrival * 60 * 60 * 1000 );
        }

        setChanged();
        notifyObservers( Integer.valueOf(2) );
    }

    public final void updatePosition( NK_IPosition position ) {
        this.position = position;

        if (position != null) {
            // A negative HDOP means no fix; 0.0 and above count as a fix.
            final boolean isFixed = position.getHdop() >= 0.0;
            if (isFixed != this.hasFix) {
                this.hasFix = isFixed;
            }

            // The speed is only refreshed for a non-null position; a null position keeps the
            // previous speed.
            this.speed = position.getSpeed();
        }

        setChanged();
        // Observers are notified even when the position is null.
        this.notifyObservers( Integer.valueOf(3) );
    }

    public final NK_Distance getDistanceToTarget() {
        return distanceToTarget;
    }

    public final NK_Time getArrivalTime() {
        return arrivalTime;
    }

    public final NK_Distance getDistanceToFinalTarget() {
        return distanceToFinalTarget;
    }

    public final NK_Time getFinalArrivalTime() {
        return finalArrivalTime;
    }

    public final NK_Time getFinalTimeToTarget() {
        return finalTimeToTarget;
    }

    public final NK_Time getTimeToTarget() {
        return timeToTarget;
    }

    public final NK_Time getTimeToAdvice() {
        return timeToAdvice;
    }

    public final NK_Distance getDistanceToAdvice() {
        return distanceToAdvice;
    }
}
