// Stand-in for Google Play services (sign-in), a service this build does not rebuild: the status of a call.
package com.google.android.gms.common.api;

public class Status {

    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
