// Stand-in for Google Play services (sign-in), a service this build does not rebuild: told the result of a call.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
