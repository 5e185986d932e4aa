// Stand-in for the Samsung Accessory SDK: a service description in the form newer frameworks register.
package com.samsung.accessory.api;

final class SAServiceDescriptionV2 {

    private final SAServiceDescription description;

    SAServiceDescriptionV2(SAServiceDescription description) {
        this.description = description;
    }
}
