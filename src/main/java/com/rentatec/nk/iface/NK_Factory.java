/*
 * A singleton that wraps a ClientControl and hands out navigation kernels. createLocalInstance
 * (API level 1 by default) or createRemoteInstance builds the control and stores the single
 * NK_Factory in a static field. While that field is set, further create calls return null.
 * createNaviKernel delegates to the control's global object. quit shuts the control down and
 * clears the field, so that a new instance can be created. All nested exceptions extend
 * GenericException.
 */
package com.rentatec.nk.iface;

import com.rentatec.nk.impl.ClientControl;

public class NK_Factory {

    /**
     * Set only by a successful create call and cleared only by quit, each time under the class
     * lock.
     */
    private static NK_Factory instance = null;
    private ClientControl control;

    public static class RegistrationException extends GenericException {

        public RegistrationException(String description) {
            super(description);
        }

        /**
         * Returns the message without its first three characters; a message shorter than three
         * characters makes substring throw.
         */
        public String getRC() {
            return getMessage().substring(3);
        }
    }

    /**
     * Because it is a LackingDataException, handlers for that type also catch it.
     */
    public static class IncompatibleDataException extends LackingDataException {

        public IncompatibleDataException(String description) {
            super(description);
        }
    }

    public static class InconsistentMapsException extends GenericException {

        public InconsistentMapsException(String description) {
            super(description);
        }
    }

    public static class LackingMapsException extends GenericException {

        public LackingMapsException(String description) {
            super(description);
        }
    }

    public static class LackingDataException extends GenericException {

        public LackingDataException(String description) {
            super(description);
        }
    }

    public static class GenericException extends Exception {

        public GenericException(String description) {
            super(description);
        }
    }

    public static NK_Factory createLocalInstance() {
        return createLocalInstance(1);
    }

    public static synchronized NK_Factory createLocalInstance(int api_level) {
        // The existing instance is not returned here; callers get null and must use getInstance.
        if (instance != null) {
            return null;
        }

        ClientControl control = ClientControl.createLocalInstance(api_level);
        // If no control could be made, the field stays null and null is returned.
        if (control != null) {
            instance = new NK_Factory(control);
        }
        return instance;
    }

    public static synchronized NK_Factory createRemoteInstance(String name) {
        if (instance != null) {
            return null;
        }

        ClientControl control = ClientControl.createRemoteInstance(name, 4000);
        if (control != null) {
            instance = new NK_Factory(control);
        }
        return instance;
    }

    public static synchronized NK_Factory getInstance() {
        return instance;
    }

    public NK_INaviKernel createNaviKernel(String sampleName) throws NK_Factory.GenericException {
        return control.getGlobal().createInstance(sampleName);
    }

    public static synchronized void quit() {
        if (instance != null) {
            // The control is quit before the field is cleared, inside the same lock.
            instance.control.quit();
            instance = null;
        }
    }

    private NK_Factory(ClientControl control) {
        this.control = control;
    }
}
