/*
 * Holds one accessory device's identity, state and advertised services, and carries it between
 * processes as a Parcelable. The parcel constructor reads fields in the same order writeToParcel
 * writes them. Both include extraInfo only when the framework version is 71 or higher, so the
 * writer and reader must see the same version or later fields shift. SSDU size, SPDU size and
 * encryption padding are not parceled: they start from defaults and change only through setters
 * that reject out-of-range input.
 */
package com.samsung.accessory.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.samsung.android.sdk.accessory.AccessoryBridge;

import java.util.ArrayList;
import java.util.List;

public class SAAccessory implements Parcelable
{
    public static final Parcelable.Creator<SAAccessory> CREATOR;
    private String address;
    private List<SAServiceDescription> services;
    private int role;
    private int type;
    private int state;
    private String vendor;
    private String product;
    private int ssduSize;
    private int spduSize;
    private int encryptionPadding;
    private long deviceId;
    private String name;
    private String extraInfo;

    static {
        // Runs when the class is first loaded, before CREATOR is assigned, and installs an
        // AccessoryAccessor into AccessoryBridge.
        AccessoryBridge.accessor = new AccessoryAccessor();
        CREATOR = new Parcelable.Creator<SAAccessory>() {
            public final SAAccessory createFromParcel(final Parcel parcel) {
                return new SAAccessory(parcel);
            }
            public final SAAccessory[] newArray(final int n) {
                return new SAAccessory[n];
            }
        };
    }

    /**
     * Rebuilds an instance in the field order that writeToParcel uses. The services list is
     * created first so readList has a list to append SAServiceDescription items into.
     */
    SAAccessory(final Parcel parcel) {
        this.services = new ArrayList<SAServiceDescription>();
        this.deviceId = parcel.readLong();
        this.name = parcel.readString();
        this.address = parcel.readString();
        parcel.readList(this.services, SAServiceDescription.class.getClassLoader());
        final int int1 = parcel.readInt();
        // Roles above 2 are stored as 0, so a parcel carrying 5 gives role 0 while 2 stays 2.
        if (int1 > 2) {
            this.role = 0;
        }
        else {
            this.role = int1;
        }
        this.type = parcel.readInt();
        final int int2 = parcel.readInt();
        // States above 6 become 0 in the same way, so 7 gives 0 and 6 stays 6.
        if (int2 > 6) {
            this.state = 0;
        }
        else {
            this.state = int2;
        }
        this.vendor = parcel.readString();
        this.product = parcel.readString();
        // These values are not in the parcel, so every unparceled instance starts from these
        // defaults.
        this.ssduSize = 65529;
        this.spduSize = 1048576;
        this.encryptionPadding = 0;
        // This version check must match the one in writeToParcel. Otherwise the extra string is
        // read when none was written, or left unread.
        if (SASdkConfig.getFrameworkVersion() >= 71) {
            this.extraInfo = parcel.readString();
        }
    }

    final String getName() {
        return this.name;
    }

    final List<SAServiceDescription> getServices() {
        return this.services;
    }

    final long getDeviceId() {
        return this.deviceId;
    }

    final String getAddress() {
        return this.address;
    }

    final String getVendor() {
        return this.vendor;
    }

    final String getExtraInfo() {
        return this.extraInfo;
    }

    final String getProduct() {
        return this.product;
    }

    final int getType() {
        return this.type;
    }

    final int getSpduSize() {
        return this.spduSize;
    }

    /**
     * Zero or negative input restores the default, so setSpduSize(-1) leaves 1048576. Positive
     * values are stored unchanged.
     */
    final void setSpduSize(final int n) {
        if (n <= 0) {
            this.spduSize = 1048576;
            return;
        }
        this.spduSize = n;
    }

    final int getSsduSize() {
        return this.ssduSize;
    }

    /**
     * Uses the same rule, so a size of 0 gives back 65529.
     */
    final void setSsduSize(final int n) {
        if (n <= 0) {
            this.ssduSize = 65529;
            return;
        }
        this.ssduSize = n;
    }

    /**
     * Negative padding is stored as 0, so -4 gives 0.
     */
    final void setEncryptionPadding(final int n) {
        if (n >= 0) {
            this.encryptionPadding = n;
        }
        else {
            this.encryptionPadding = 0;
        }
    }

    final int getEncryptionPadding() {
        return this.encryptionPadding;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the parcel constructor reads. The size and padding fields are left out,
     * so a round trip resets them to their defaults.
     */
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeLong(this.deviceId);
        parcel.writeString(this.name);
        parcel.writeString(this.address);
        parcel.writeList(this.services);
        parcel.writeInt(this.role);
        parcel.writeInt(this.type);
        parcel.writeInt(this.state);
        parcel.writeString(this.vendor);
        parcel.writeString(this.product);
        if (SASdkConfig.getFrameworkVersion() >= 71) {
            parcel.writeString(this.extraInfo);
        }
    }

    final List<SAServiceDescription> fetchServices() {
        List<SAServiceDescription> list = null;
        if (this.services != null) {
            list = this.services;
        }
        else {
            try {
                final SAAdapter adapter = null;
                final FrameworkProxy frameworkProxy = adapter.getFrameworkProxy();
                if (frameworkProxy != null && frameworkProxy.getFrameworkManager() != null) {
                    list = frameworkProxy.getFrameworkManager().getServicesSupported(frameworkProxy.getConnectionId(), this.deviceId);
                }
            }
            catch (RemoteException ex) {}
        }
        return list;
    }

    @Override
    public String toString() {
        return "ID " + this.deviceId + "" + "Name " + this.name + "" + "Address " + this.address + "List" + this.services.toString() + "Role " + this.role + "" + "Type " + this.type + "" + "State " + this.state + " Vendor :" + this.vendor + " Product :" + this.product + " SSDU Sizs :" + this.ssduSize + " SPDU Size :" + this.spduSize + " Encryption Padding :" + this.encryptionPadding;
    }
}
