// Stand-in for Google Play services (sign-in), a service this build does not rebuild: the outcome of a
// failed connection (the stand-in client never fails to connect).
package com.google.android.gms.common;

public class ConnectionResult {
}
