// Stand-in for the Samsung Accessory SDK: a service as an accessory or this app advertises it.
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SAServiceDescription implements Parcelable {

    public static final Parcelable.Creator<SAServiceDescription> CREATOR = new Parcelable.Creator<SAServiceDescription>() {
        public SAServiceDescription createFromParcel(Parcel parcel) {
            return new SAServiceDescription(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readString(),
                    parcel.readString(), parcel.readString());
        }

        public SAServiceDescription[] newArray(int size) {
            return new SAServiceDescription[size];
        }
    };

    private final String serviceName;
    private final String profileId;
    private final int role;
    private final int transportMask;
    private final String agentId;
    private final String appName;
    private final String serviceVersion;

    public SAServiceDescription(String serviceName, String profileId, int role, int transportMask, String agentId, String appName, String serviceVersion) {
        this.serviceName = serviceName;
        this.profileId = profileId;
        this.role = role;
        this.transportMask = transportMask;
        this.agentId = agentId;
        this.appName = appName;
        this.serviceVersion = serviceVersion;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getProfileId() {
        return profileId;
    }

    public int getRole() {
        return role;
    }

    public int getTransportMask() {
        return transportMask;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAppName() {
        return appName;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(serviceName);
        parcel.writeString(profileId);
        parcel.writeInt(role);
        parcel.writeInt(transportMask);
        parcel.writeString(agentId);
        parcel.writeString(appName);
        parcel.writeString(serviceVersion);
    }
}
